/*
 * Shows a list of categories for one language, each row with a name, three preview images and a
 * "See More..." link. The categories come from ImageDatabase by the "lang_id" extra, and for
 * language 1 or 2 an extra e-card category with id 0 is put at the top. CategoryAdapter binds row
 * 0 from the shared UILApplication e-card lists and binds every other row by querying that row's
 * images from the database each time it is drawn. Tapping a preview opens ViewEcards or ImagePager
 * at index 0 to 2, and "See More..." opens ECardGrid or ImageGrid. A banner AdView is loaded in
 * onCreate and paused, resumed and destroyed along with the activity.
 */
package com.pelrovo.ishq_e_shayari;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class Catlist extends AppCompatActivity
{
  /**
   * Row data for the list; an item's index here is its list position, which getView uses to decide
   * how the row is bound.
   */
  List<Category3> categories;

  ImageDatabase dbHelper;
  Typeface typeface;
  /**
   * Reused by every database row in getView and replaced by a new query result each time a row is
   * bound, so it holds only the images of the last row drawn.
   */
  List<Image> photos;
  ListView listView;
  AdRequest adRequest;
  /**
   * Taken from the starting intent; it picks the database categories, the e-card row's name and
   * which shared e-card list is used.
   */
  int languageId;
  LinearLayout bannerLayout;
  private AdView adView;
  /**
   * The three e-card items previewed in row 0, filled in by getView.
   */
  private List<CategoryItem> ecards;

    @Override
    public void onBackPressed() {
        // The ad is released before leaving via Back, in addition to the release in onDestroy.
        if (adView != null) {
            adView.destroy();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imghome);
        // One typeface from the app's assets, shared by the bottom buttons and every list row.
        this.typeface = Typeface.createFromAsset(getAssets(), "font/MATURASC.TTF");
        adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();

// Start loading the ad in the background.
        adView.loadAd(adRequest);
        this.ecards = new ArrayList();
        this.bannerLayout = ((LinearLayout)findViewById(R.id.bannerlinear));
        // Defaults to 0 when the intent has no "lang_id" extra.
        this.languageId = getIntent().getIntExtra("lang_id", 0);
        this.dbHelper = new ImageDatabase(getApplicationContext());
        this.categories = new ArrayList();
        this.photos = new ArrayList();
        this.listView = ((ListView)findViewById(R.id.listView));
        // The database is opened only for this query and closed right after; getView follows the
        // same open, query, close pattern for each row.
        this.dbHelper.open();
        this.categories = this.dbHelper.getCategoriesByLanguage(this.languageId);
        this.dbHelper.close();
        // The first row is the e-card section of the chosen language
        if (this.languageId == 1)
        {
            Category3 ecardsCategory = new Category3();
            ecardsCategory.setName("ECards");
            ecardsCategory.setId(0);
            // Inserting at index 0 shifts every database category down by one and makes the e-card
            // entry position 0, which getView binds as the e-card row.
            this.categories.add(0, ecardsCategory);
        }
          else if (this.languageId == 2)
          {
              Category3 ecardsCategory = new Category3();
              ecardsCategory.setName("इकार्ड्स");
              ecardsCategory.setId(0);
              this.categories.add(0, ecardsCategory);
          }
        // The adapter reads categories through Catlist.this on every call, so the list must be
        // complete before it is attached.
        this.listView.setAdapter(new CategoryAdapter());
        TextView homeView = (TextView)findViewById(R.id.home);
        homeView.setTypeface(this.typeface);
        homeView.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View view)
          {
            Intent intent = new Intent(Catlist.this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the current task so MainActivity starts as
            // its only activity; finish() also ends this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Catlist.this.startActivity(intent);
            Catlist.this.finish();
          }
        });
        TextView galleryView = (TextView)findViewById(R.id.gallery);
        galleryView.setTypeface(this.typeface);
        galleryView.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View view)
          {
            Intent intent = new Intent(Catlist.this, ImageGrid.class);
            // The gallery and favourites buttons pass -2 and -1 as cat_id, whereas list rows pass
            // their category's database id.
            intent.putExtra("cat_id", -2);
            Catlist.this.startActivity(intent);
          }
        });
        TextView favoritesView = (TextView)findViewById(R.id.favpic);
        favoritesView.setTypeface(this.typeface);
        favoritesView.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View view)
          {
            Intent intent = new Intent(Catlist.this, ImageGrid.class);
            intent.putExtra("cat_id", -1);
            Catlist.this.startActivity(intent);
          }
        });
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            // The ad is paused before the activity and resumed after super.onResume, so it only
            // runs while the screen is in the foreground.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Caches a row's views so that a recycled row can skip findViewById; each of the three image
     * slots has a progress bar of its own.
     */
    static class ViewHolder
  {
    ImageView image1;
    ImageView image2;
    ImageView image3;
    ProgressBar progress1;
    ProgressBar progress2;
    ProgressBar progress3;
    TextView catName;
    TextView seeMore;
  }

  /**
   * Binds categories to list rows. Position 0 is handled as the e-card row and every other
   * position as a database category.
   */
  class CategoryAdapter
    extends BaseAdapter
  {
    public int getCount()
    {
      return Catlist.this.categories.size();
    }
    
    public Object getItem(int position)
    {
      return Catlist.this.categories.get(position);
    }
    
    public long getItemId(int position)
    {
      // The position doubles as the id, because no category id is used for this.
      return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;
      // A new row is inflated only when no recycled view is given, and its holder is stored as the
      // tag so later reuse can get it back.
      if (convertView == null)
      {
        convertView = Catlist.this.getLayoutInflater().inflate(R.layout.home_item, parent, false);
        holder = new ViewHolder();
        holder.catName = ((TextView)convertView.findViewById(R.id.cat_name));
        holder.seeMore = ((TextView)convertView.findViewById(R.id.seemore));
        holder.image1 = ((ImageView)convertView.findViewById(R.id.image1));
        holder.image2 = ((ImageView)convertView.findViewById(R.id.image2));
        holder.image3 = ((ImageView)convertView.findViewById(R.id.image3));
        holder.progress1 = ((ProgressBar)convertView.findViewById(R.id.progress1));
        holder.progress2 = ((ProgressBar)convertView.findViewById(R.id.progress2));
        holder.progress3 = ((ProgressBar)convertView.findViewById(R.id.progress3));
        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder)convertView.getTag();
      }
        // A final copy of the holder, needed so that the anonymous Glide listeners below can refer
        // to it.
        final ViewHolder viewHolder = holder;
        holder.catName.setTypeface(Catlist.this.typeface);
        holder.seeMore.setTypeface(Catlist.this.typeface);
        holder.catName.setText(Catlist.this.categories.get(position).getName());
        holder.seeMore.setText("See More...");
        if (position == 0)
        {
          holder.catName.setText(Catlist.this.categories.get(0).getName());
          holder.seeMore.setText("See More...");
          if (Catlist.this.languageId == 1) {
            // Takes the first three items of the shared list for this language; subList needs at
            // least three items, and the result is a view on that shared list.
            Catlist.this.ecards = UILApplication.categories.subList(0, 3);
          } else if (Catlist.this.languageId == 2) {
            Catlist.this.ecards = UILApplication.hindiCategories.subList(0, 3);
          }
            Uri uri1 = Uri.parse(Catlist.this.ecards.get(0).getImageUrl());
            Uri uri2 = Uri.parse(Catlist.this.ecards.get(1).getImageUrl());
            Uri uri3 = Uri.parse(Catlist.this.ecards.get(2).getImageUrl());
           // Each listener hides its own progress bar whether the load succeeds or fails;
           // returning false leaves Glide to put the image or error drawable into the ImageView as
           // usual.
           Glide.with(Catlist.this).load(uri1).listener(new RequestListener<Uri, GlideDrawable>() {
              public boolean onResourceReady(GlideDrawable drawable, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                viewHolder.progress1.setVisibility(View.GONE);
                return false;
              }

              public boolean onException(Exception exception, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                viewHolder.progress1.setVisibility(View.GONE);
                return false;
              }
            }).into(holder.image1);

            Glide.with(Catlist.this).load(uri2).listener(new RequestListener<Uri, GlideDrawable>() {
              public boolean onResourceReady(GlideDrawable drawable, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                viewHolder.progress2.setVisibility(View.GONE);
                return false;
              }

              public boolean onException(Exception exception, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                viewHolder.progress2.setVisibility(View.GONE);
                return false;
              }
            }).into(holder.image2);

            Glide.with(Catlist.this).load(uri3).listener(new RequestListener<Uri, GlideDrawable>() {
              public boolean onResourceReady(GlideDrawable drawable, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                viewHolder.progress3.setVisibility(View.GONE);
                return false;
              }

              public boolean onException(Exception exception, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                viewHolder.progress3.setVisibility(View.GONE);
                return false;
              }
            }).into(holder.image3);
            // "See More..." on the e-card row opens the full e-card grid for the same language.
            holder.seeMore.setOnClickListener(new View.OnClickListener()
            {
              public void onClick(View view)
              {
                Intent intent = new Intent(Catlist.this, ECardGrid.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("lang_id", Catlist.this.languageId);
                Catlist.this.startActivity(intent);
              }
            });
            holder.image1.setOnClickListener(new View.OnClickListener()
            {
              public void onClick(View view)
              {
                // "pos" is the index of the tapped preview in the e-card list: 0 for image1, 1 for
                // image2, 2 for image3.
                Intent intent = new Intent(Catlist.this, ViewEcards.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("lang_id", Catlist.this.languageId);
                intent.putExtra("pos", 0);
                Catlist.this.startActivity(intent);
              }
            });
            holder.image2.setOnClickListener(new View.OnClickListener()
            {
              public void onClick(View view)
              {
                Intent intent = new Intent(Catlist.this, ViewEcards.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("lang_id", Catlist.this.languageId);
                intent.putExtra("pos", 1);
                Catlist.this.startActivity(intent);
              }
            });
            holder.image3.setOnClickListener(new View.OnClickListener()
            {
              public void onClick(View view)
              {
                Intent intent = new Intent(Catlist.this, ViewEcards.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("lang_id", Catlist.this.languageId);
                intent.putExtra("pos", 2);
                Catlist.this.startActivity(intent);
              }
            });
        }
        else
        {
          if (position > 0)
          {
            // The category's images are queried again each time this row is bound, including when
            // it scrolls back into view; only the first three are shown, so the category needs at
            // least three images.
            Catlist.this.photos.clear();
            Catlist.this.dbHelper.open();
            Catlist.this.photos = Catlist.this.dbHelper.getImagesByCategory(Catlist.this.categories.get(position).getId());
            Catlist.this.dbHelper.close();
            holder.catName.setText(Catlist.this.categories.get(position).getName());
            holder.seeMore.setText("See More...");
            // Database images are loaded by their path string, so these listeners are typed on
            // String, where the e-card row uses Uri.
            Glide.with(Catlist.this).load(Catlist.this.photos.get(0).getImgPath()).listener(new RequestListener<String, GlideDrawable>() {
              public boolean onResourceReady(GlideDrawable drawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                viewHolder.progress1.setVisibility(View.GONE);
                return false;
              }

              public boolean onException(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                viewHolder.progress1.setVisibility(View.GONE);
                return false;
              }
            }).into(holder.image1);

            Glide.with(Catlist.this).load(Catlist.this.photos.get(1).getImgPath()).listener(new RequestListener<String, GlideDrawable>() {
              public boolean onResourceReady(GlideDrawable drawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                viewHolder.progress2.setVisibility(View.GONE);
                return false;
              }

              public boolean onException(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                viewHolder.progress2.setVisibility(View.GONE);
                return false;
              }
            }).into(holder.image2);

            Glide.with(Catlist.this).load(Catlist.this.photos.get(2).getImgPath()).listener(new RequestListener<String, GlideDrawable>() {
              public boolean onResourceReady(GlideDrawable drawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                viewHolder.progress3.setVisibility(View.GONE);
                return false;
              }

              public boolean onException(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                viewHolder.progress3.setVisibility(View.GONE);
                return false;
              }
            }).into(holder.image3);
            // The category id is read when the link is tapped, using the position captured when
            // the row was bound, and ImageGrid opens with that id.
            holder.seeMore.setOnClickListener(new View.OnClickListener()
            {
              public void onClick(View view)
              {
                Intent intent = new Intent(Catlist.this, ImageGrid.class);
                intent.putExtra("cat_id", Catlist.this.categories.get(position).getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Catlist.this.startActivityForResult(intent, 0);
              }
            });
            holder.image1.setOnClickListener(new View.OnClickListener()
            {
              public void onClick(View view)
              {
                // ImagePager gets the category id and the index of the tapped preview in that
                // category's image list, which matches the order of photos used for the previews.
                int categoryId = Catlist.this.categories.get(position).getId();
                Intent intent = new Intent(Catlist.this, ImagePager.class);
                intent.putExtra("cat_id", categoryId);
                intent.putExtra("position", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Catlist.this.startActivityForResult(intent, 0);
              }
            });
            holder.image2.setOnClickListener(new View.OnClickListener()
            {
              public void onClick(View view)
              {
                int categoryId = Catlist.this.categories.get(position).getId();
                Intent intent = new Intent(Catlist.this, ImagePager.class);
                intent.putExtra("cat_id", categoryId);
                intent.putExtra("position", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Catlist.this.startActivityForResult(intent, 0);
              }
            });
            holder.image3.setOnClickListener(new View.OnClickListener()
            {
              public void onClick(View view)
              {
                int categoryId = Catlist.this.categories.get(position).getId();
                Intent intent = new Intent(Catlist.this, ImagePager.class);
                intent.putExtra("cat_id", categoryId);
                intent.putExtra("position", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Catlist.this.startActivityForResult(intent, 0);
              }
            });
          }
        }
        // The same view is returned whether it was inflated or recycled, and it now holds this
        // position's data and click handlers.
        return convertView;
    }
  }
}
