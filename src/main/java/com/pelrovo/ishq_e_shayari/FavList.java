/*
 * Shows the favourite shayari stored in SmsDatabase as a list and keeps that list in step with the
 * database. loadFavourites reads the rows into favourites and builds the adapter from the same
 * list in the same order, so a list position indexes favourites directly. A tap opens ViewSms at
 * the item's category and index; a long press deletes the row by its index and reloads. Every
 * database call is wrapped in open and close, and three tab views start another screen and finish
 * this one.
 */
package com.pelrovo.ishq_e_shayari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** The favourite shayari: a tap opens one, a long press removes it. */
public class FavList extends Activity {

    ListView listView;
    SmsDatabase dbHelper;
    /**
     * Replaced on every loadFavourites call; both item handlers read it by position, so it must
     * match the adapter currently set.
     */
    List<ListItem> favourites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smslist);
        dbHelper = new SmsDatabase(getApplicationContext());
        listView = (ListView) findViewById(R.id.listView);
        // Must run after dbHelper and listView are assigned, since it uses both.
        loadFavourites();

        // The screen's tabs: either language's categories, or the pictures.
        final Intent[] targets = {new Intent(this, SMSCatList.class).putExtra("lang_id", 1),
                new Intent(this, SMSCatList.class).putExtra("lang_id", 2), new Intent(this, ImageHome.class)};
        // Parallel to targets: tabs[i] launches targets[i], so both arrays need the same length
        // and order.
        int[] tabs = {R.id.hnglish, R.id.hindi, R.id.picsms};
        for (int i = 0; i < tabs.length; i++) {
            // A final copy per pass gives each anonymous listener its own intent.
            final Intent target = targets[i];
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(target);
                    // Finishing here keeps tab switches from stacking screens behind one another.
                    finish();
                }
            });
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UILApplication.incrementClickCount();
                ListItem item = favourites.get(position);
                Intent intent = new Intent(FavList.this, ViewSms.class);
                intent.putExtra("cat_id", item.getCatId()).putExtra("pos", item.getIndex());
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dbHelper.open();
                dbHelper.removeFromFavourites(favourites.get(position).getIndex());
                dbHelper.close();
                // Reloading swaps in a fresh list and adapter, so positions stay aligned after the
                // deletion; returning true consumes the press so no tap fires as well.
                loadFavourites();
                return true;
            }
        });
    }

    private void loadFavourites() {
        dbHelper.open();
        favourites = dbHelper.getFavourites();
        dbHelper.close();
        List<String> texts = new ArrayList<String>();
        for (ListItem item : favourites) {
            texts.add(item.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.sms, R.id.sms_item, texts));
    }
}
