package com.tallezo.videochat.Helpers.Models;

import java.util.ArrayList;

/** A language's data file: its action labels; action i's video is q<i>.mp4. */
public class DataModel
{
    public ArrayList<String> actions;
}
