/*
 * Keeps two single-row counter tables, ads and hits, in the app database through DatabaseHelper.
 * Each method makes a new helper, reads the first row with LIMIT 1, and either seeds row id 1 when
 * the table is empty or writes a changed row back with the helper's Update methods. OpenApp counts
 * app opens, AddHitsAds bumps the video or post count and hands the row to its callback on the
 * same thread, GetAds only reads, and DisableAds passes its row to UpdateDisableAds.
 */
package english.education.learning.model;

import android.content.Context;
import android.database.Cursor;

import english.education.learning.model.database.DatabaseHelper;
import english.education.learning.model.entity.Ads;
import english.education.learning.model.entity.Hits;

public class AdsInterator {

    private Context context;

    public AdsInterator(Context context) {
        this.context = context;
    }

    public void OpenApp() {
        CapNhatMoAppVaoAds();
    }
    private void CapNhatMoAppVaoAds() {
        DatabaseHelper repo = new DatabaseHelper(context);
        Cursor cursor = repo.getWritableDatabase().rawQuery("SELECT id,open_app,open_video,open_banner_footer FROM ads LIMIT 1", null);
        // An empty table gets a seed row of all ones; otherwise open_app rises by one and
        // open_video and open_banner_footer are reset to 1, so open_app 4 becomes 5.
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {
            Ads ads = new Ads();
            ads.setId(1);
            ads.setOpen_app(1);
            ads.setOpen_video(1);
            ads.setOpen_banner_footer(1);
            repo.AddFirstAds(ads);
        } else {
            // Columns are read as strings and parsed, so a non-numeric value throws
            // NumberFormatException before the update.
            int id = Integer.parseInt(cursor.getString(0));
            int open_app = Integer.parseInt(cursor.getString(1));
            Ads ads = new Ads(id, open_app + 1, 1, 1);
            repo.UpdateFirstAds(ads);
        }
        cursor.close();
    }

    public void AddHitsAds(String type, LoadCallBackListenerOut<Hits> listenerOut){
        DatabaseHelper repo = new DatabaseHelper(context);
        Cursor cursor = repo.getWritableDatabase().rawQuery("SELECT id,video,post FROM hits LIMIT 1", null);
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {
            Hits hits = new Hits();
            hits.setId(1);
            hits.setVideo(1);
            hits.setPost(1);
            repo.AddFirstHits(hits);
            listenerOut.onSuccess(hits);
        } else {
            int id = Integer.parseInt(cursor.getString(0));
            int video = Integer.parseInt(cursor.getString(1));
            int post = Integer.parseInt(cursor.getString(2));
            // "video" turns video 3 into 4 and "post" does the same for post; any other type
            // rewrites the row unchanged, and a null type throws NullPointerException here.
            if(type.equals("video")){
                video = video+1;
            }else if(type.equals("post")){
                post = post+1;
            }
            Hits hits = new Hits(id, video, post);
            repo.UpdateFirstHits(hits);
            listenerOut.onSuccess(hits);
        }
        cursor.close();
    }

    public Ads GetAds() {
        DatabaseHelper repo = new DatabaseHelper(context);
        Ads ads = null;
        Cursor cursor = repo.getWritableDatabase().rawQuery("SELECT id,open_app,open_video,open_banner_footer FROM ads LIMIT 1", null);
        // The seed here sets open_video and open_banner_footer to 0, unlike the seed in
        // CapNhatMoAppVaoAds, which sets them to 1.
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {
            ads= new Ads();
            ads.setId(1);
            ads.setOpen_app(1);
            ads.setOpen_video(0);
            ads.setOpen_banner_footer(0);
            repo.AddFirstAds(ads);
        } else {
            int id = Integer.parseInt(cursor.getString(0));
            int open_app = Integer.parseInt(cursor.getString(1));
            int open_video = Integer.parseInt(cursor.getString(2));
            int open_banner_footer = Integer.parseInt(cursor.getString(3));
            ads = new Ads(id, open_app, open_video, open_banner_footer);
            // Only read here, so no repo method has closed the database the query opened.
            repo.getWritableDatabase().close();
        }
        cursor.close();
        return ads;
    }

    public void DisableAds(Ads ads) {
        DatabaseHelper repo = new DatabaseHelper(context);
        // Opens the database before the update is passed to the helper.
        repo.getWritableDatabase();
        repo.UpdateDisableAds(ads);
    }
}
