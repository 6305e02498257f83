/*
 * Loads every alphabet row in id order, decrypts the word column with AES256Cipher and the app
 * key, and passes the list to the callback on the same thread. It uses the database opened by the
 * Interator constructor and closes it at the end, so each instance serves one call.
 */
package english.education.learning.model;

import android.content.Context;
import android.database.Cursor;

import english.education.learning.model.entity.Alphabet;
import english.education.learning.utils.AES256Cipher;
import english.education.learning.utils.Contants;

import java.util.ArrayList;

public class AlphabetInterator extends Interator {

    private Context context;

    public AlphabetInterator(Context context) {
        super(context);
    }

    public void GetListAlphabet(LoadCallBackListenerOut<ArrayList<Alphabet>> listenerOut) {
        ArrayList<Alphabet> list = new ArrayList<Alphabet>();
        Cursor c = db.rawQuery("SELECT id,word,type,pronunciation FROM alphabet ORDER BY id ASC", null);
        c.moveToFirst();
        try {
            while (!c.isAfterLast()) {
                int id = Integer.parseInt(c.getString(0));
                String wd = c.getString(1);
                wd = AES256Cipher.AES_Decode(wd, Contants.KEY_CIPHER);
                String type =  c.getString(2);
                String pronunciation ="";
                // Pronunciation is kept only when it is longer than 10 characters; shorter or null
                // values become an empty string.
                if(c.getString(3) != null && !c.getString(3).equals("") && c.getString(3).length()>10){
                    pronunciation =c.getString(3);
                }
                Alphabet alphabet = new Alphabet(id, wd, type, pronunciation);
                list.add(alphabet);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        db.close();
        listenerOut.onSuccess(list);
    }
}
