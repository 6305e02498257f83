/*
 * Collects the es rows whose status is 0 as Word objects, decrypting mpa with the app key while
 * keeping word as stored, and passes the list to the callback on the same thread. It closes the
 * database the Interator constructor opened, so an instance serves one call.
 */
package english.education.learning.model;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import english.education.learning.model.entity.Word;
import english.education.learning.utils.AES256Cipher;
import english.education.learning.utils.Contants;

import java.util.ArrayList;

public class FlashIntoerator extends Interator {

    private Context context;

    public FlashIntoerator(Context context) {
        super(context);
    }

    public void UpdateWord(LoadCallBackListenerOut<ArrayList<Word>> listenerOut) {
        ArrayList<Word> list = new ArrayList<Word>();
        Cursor c = db.rawQuery("SELECT id,word,mpa FROM es WHERE status = 0", null);
        c.moveToFirst();
        // Logs the matched row count under the tag "T1".
        Log.d("T1", c.getCount() + "");
        try {
            while (!c.isAfterLast()) {
                int id = Integer.parseInt(c.getString(0));
                String wd = c.getString(1);
                String mpa = c.getString(2);
                mpa = AES256Cipher.AES_Decode(mpa, Contants.KEY_CIPHER);

                // Only id, word and mpa come from the row; the other text fields are empty and the
                // last value is 0.
                Word w = new Word(id, wd, mpa, "", "", "", "", "", "", 0);
                list.add(w);
                c.moveToNext();
            }
        } catch (Exception e) {
            // A failing row ends the loop, and the words read before it are still returned.
            e.printStackTrace();
        }
        c.close();
        db.close();
        listenerOut.onSuccess(list);
    }
}
