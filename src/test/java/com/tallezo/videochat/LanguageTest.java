/*
 * Covers the choice of language. On a first run the intro's close leads to the language list.
 * Picking Spanish stores "es", clears the first-run flag, returns home and loads the Spanish data
 * file; picking English then loads English again. Closing the list without a pick keeps the stored
 * language. actions reads the activity's private data model to see which data file is loaded.
 */
package com.tallezo.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.killerclownvideocallandtextinggame.R;
import com.tallezo.videochat.Helpers.Models.DataModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.call.HomeFragment;
import app.call.LanguageFragment;

public class LanguageTest extends AppTestBase
{
    private List<String> actions()
    {
        DataModel data = field(activity, "dataModel");
        // Null until data has loaded, so a wait just keeps polling.
        return data == null ? null : data.actions;
    }

    @Test
    public void firstRunPickStoresLanguageGoesHomeAndLoadsItsDataFile()
    {
        launch();
        // Waits for both languages and the English actions before closing the intro, so the list
        // has its two rows.
        waitFor("the languages and English data", () -> ((ArrayList<?>) field(activity, "languages")).size() == 2
                && Arrays.asList("Wave", "Laugh", "Say goodbye").equals(actions()));
        click(R.id.textViewClose);
        assertTrue(top() instanceof LanguageFragment);
        RecyclerView list = view(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        assertEquals("Español", ((TextView) list.getChildAt(1).findViewById(R.id.textViewLanguage)).getText().toString());

        // Row 1 is Español; idle runs the transaction the click starts.
        list.getChildAt(1).performClick();
        idle();
        SharedPreferences language = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
        assertEquals("es", language.getString("myLanguage", ""));
        assertFalse(language.getBoolean("firstSetup", true));
        assertTrue(top() instanceof HomeFragment);
        waitFor("the Spanish data file", () -> Arrays.asList("Saludar", "Reír", "Despedirse").equals(actions()));

        // On the reopened list, row 0 is expected to be English.
        click(R.id.imageViewFlag);
        ((RecyclerView) view(R.id.recyclerView)).getChildAt(0).performClick();
        idle();
        assertTrue(top() instanceof HomeFragment);
        waitFor("the English data file", () -> Arrays.asList("Wave", "Laugh", "Say goodbye").equals(actions()));
    }

    @Test
    public void closeKeepsTheStoredLanguage()
    {
        // Stored before launch. launchHome then also sets firstSetup to false, so the intro's
        // close goes home.
        context.getSharedPreferences("Language", Context.MODE_PRIVATE).edit().putString("myLanguage", "es").apply();
        launchHome();
        click(R.id.imageViewFlag);
        assertTrue(top() instanceof LanguageFragment);
        click(R.id.textViewClose);
        assertTrue(top() instanceof HomeFragment);
        assertEquals("es", context.getSharedPreferences("Language", Context.MODE_PRIVATE).getString("myLanguage", ""));
    }
}
