package com.tallezo.videochat.Helpers.Models;

import java.util.ArrayList;

/** names.json of the content server. */
public class NameDataModel
{
    public ArrayList<String> names;
}
