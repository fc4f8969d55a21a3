package com.zentenia.app_photoeditor;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The buy dialog: lists the products on offer and hands the one picked back to be bought. */
public class FacebookActivity extends ListActivity
{
    public static final int RESULT_BUY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The list shows the product ids exactly as given in the productIds extra.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getIntent().getStringArrayListExtra("productIds")));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // Returns the picked id under productId with RESULT_BUY. Backing out leaves the default
        // cancelled result.
        setResult(RESULT_BUY, new Intent().putExtra("productId", (String) l.getItemAtPosition(position)));
        finish();
    }
}
