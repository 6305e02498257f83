/*
 * Calls model-layer entry points directly, outside any screen, and checks the plain words they
 * return from the bundled database. A generic listener appends each onSuccess payload to a list in
 * call order. The asserts read those lists by index right after the calls, so every callback must
 * have run before its call returned. A second test checks that saving the same searched-word
 * history twice leaves one row.
 */
package english.education.learning;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import english.education.learning.model.AlphabetInterator;
import english.education.learning.model.FlashIntoerator;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.WordInterator;
import english.education.learning.model.database.DatabaseHelper;
import english.education.learning.model.entity.Alphabet;
import english.education.learning.model.entity.Word;
import english.education.learning.presenter.MainPresenter;
import english.education.learning.utils.Contants;

/** Public calls no screen uses yet, and the searched-word history. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // The Robolectric application context, shared by every interactor and by the database
        // helper within a test.
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void callsReturnTheBundledWordsDecoded() {
        // The view callback does nothing, since only the listener results are checked.
        MainPresenter presenter = new MainPresenter(version -> { }, context);
        List<ArrayList<Word>> found = new ArrayList<>();
        // Result 0: the prefix "ca" in DICT_ENGLISH_12 yields only candle.
        presenter.SearchWord("ca", Contants.DICT_ENGLISH_12, listener(found));
        // Result 1: an empty query in DICT_ENGLISH_21 yields five words.
        presenter.SearchWord("", Contants.DICT_ENGLISH_21, listener(found));
        // Result 2: the flashcard update yields orange and silver.
        new FlashIntoerator(context).UpdateWord(listener(found));
        WordInterator words = new WordInterator(context);
        // Two recent saves for the same dictionary; GetListRecent then gives result 3.
        words.SaveRecentSearchWord(Contants.DICT_ENGLISH_12, 1);
        words.SaveRecentSearchWord(Contants.DICT_ENGLISH_12, 2);
        words.GetListRecent(Contants.DICT_ENGLISH_12, listener(found));
        List<ArrayList<Alphabet>> letters = new ArrayList<>();
        new AlphabetInterator(context).GetListAlphabet(listener(letters));

        // Words are compared as plain text, so the calls must decode what the database stores.
        assertEquals("[candle]", join(found.get(0), Word::getMpa));
        assertEquals("[river, pencil, window, lantern, harvest]", join(found.get(1), Word::getMpa));
        assertEquals("[orange, silver]", join(found.get(2), Word::getMpa));
        assertEquals("[bridge, apple]", join(found.get(3), Word::getMpa));
        assertEquals("[A, B, C, D, E]", join(letters.get(0), Alphabet::getWord));
    }

    @Test
    public void historySearchWordIsStoredOnce() {
        WordInterator words = new WordInterator(context);
        // A null listener is passed, so the save must not call back; the second identical save
        // must not add a row.
        words.SaveHistorySearchWord(7, null);
        words.SaveHistorySearchWord(7, null);
        // try-with-resources closes the cursor even when the assert fails.
        try (Cursor c = DatabaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT id FROM history WHERE learning_id = 7", null)) {
            assertEquals(1, c.getCount());
        }
    }

    /**
     * Appends each success payload to results and drops no-network callbacks, so a failed call
     * shows up only as a missing or shifted index.
     */
    private static <T> LoadCallBackListenerOut<T> listener(List<T> results) {
        return new LoadCallBackListenerOut<T>() {
            @Override
            public void onSuccess(T object) {
                results.add(object);
            }

            @Override
            public void onErrorNoNetwork(T object) {
            }
        };
    }

    /**
     * Maps each item through value and relies on List.toString for the "[a, b]" form the asserts
     * compare; an empty list gives "[]".
     */
    private static <T> String join(List<T> items, Function<T, String> value) {
        List<String> values = new ArrayList<>();
        for (T item : items) {
            values.add(value.apply(item));
        }
        return values.toString();
    }
}
