/*
 * Shows the e-cards of one language as a grid of pictures and opens the full viewer at the tapped
 * card. The lang_id extra, defaulting to 1, picks one of the shared lists in UILApplication: 2
 * selects the Hindi list and any other value the general one. The adapter binds rows from that
 * list, and a tap passes the language and grid position on so the viewer can find the same card.
 * Three tabs lead home or to the picture grid with special category ids.
 */
package com.pelrovo.ishq_e_shayari;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/** The e-cards of one language (extra lang_id) in a grid; a tap opens ViewEcards at that card. */
public class ECardGrid extends Activity {

    GridView gridView;
    int languageId;
    List<CategoryItem> ecards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_grid);
        languageId = getIntent().getIntExtra("lang_id", 1);
        // The field holds a reference to the shared list rather than a copy, and the adapter
        // indexes straight into it.
        ecards = languageId == 2 ? UILApplication.hindiCategories : UILApplication.categories;

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new ECardAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap bumps the application-wide click count before the viewer starts.
                UILApplication.incrementClickCount();
                Intent intent = new Intent(ECardGrid.this, ViewEcards.class);
                intent.putExtra("lang_id", languageId);
                // The grid position is the list index, because the adapter maps row n to
                // ecards.get(n).
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });

        // The screen's tabs: home (leaving this screen), the saved pictures, or the favourite pictures.
        final Intent[] targets = {new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                new Intent(this, ImageGrid.class).putExtra("cat_id", -2), new Intent(this, ImageGrid.class).putExtra("cat_id", -1)};
        int[] tabs = {R.id.home, R.id.gallery, R.id.fav};
        for (int i = 0; i < tabs.length; i++) {
            // The intent is copied to a final local so each anonymous listener captures its own
            // tab's target.
            final Intent target = targets[i];
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(target);
                    // This compares identity with the home intent, so only the home tab closes
                    // this screen. Gallery and favourites open on top of it, and CLEAR_TOP removes
                    // screens above an existing MainActivity.
                    if (target == targets[0]) finish();
                }
            });
        }
    }

    class ECardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ecards.size();
        }

        @Override
        public Object getItem(int position) {
            return ecards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are inflated once and then recycled. The delete button and progress bar are
            // hidden only at inflation, which holds because this adapter never shows them again.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
                view.findViewById(R.id.delete).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.progress).setVisibility(View.GONE);
            }
            ImageView image = (ImageView) view.findViewById(R.id.image);
            // Glide loads on every bind, recycled rows included, so the new card replaces whatever
            // picture the reused view held.
            Glide.with(ECardGrid.this).load(Uri.parse(ecards.get(position).getImageUrl())).into(image);
            return view;
        }
    }
}
