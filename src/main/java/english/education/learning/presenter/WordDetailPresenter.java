/*
 * Connects a WordDetailView with a WordDetailInterator for one word's detail screen. Detail
 * lookup, favourite check and favourite toggle calls go to the interator along with the caller's
 * listener. The Result methods forward the detail text and the favourite flag to the view.
 * SetFavourite has no matching Result method here, so its outcome reaches only the supplied
 * listener.
 */
package english.education.learning.presenter;

import android.content.Context;

import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.WordDetailInterator;
import english.education.learning.view.WordDetailView;

public class WordDetailPresenter {
    private WordDetailView wordDetailView;
    private WordDetailInterator wordDetailInterator;
    private Context context;
    public WordDetailPresenter(WordDetailView wordDetailView, Context context) {
        this.wordDetailView = wordDetailView;
        this.context = context;
        wordDetailInterator = new WordDetailInterator(context);
    }
    public void WordDetail(int word_id, String mpa, String dict, LoadCallBackListenerOut<String> listenerOut){
        wordDetailInterator.WordDetail(word_id, mpa, dict, listenerOut);
    }

    public void ResultWordDetail(String detail){
        wordDetailView.ResultDetail(detail);
    }

    public void CheckFavourite(String lang,int word_id,LoadCallBackListenerOut<Boolean> listenerOut ){
        wordDetailInterator.CheckFavourite(lang,word_id,listenerOut);
    }
    public void ResultCheckFavourite(Boolean result){
        wordDetailView.ResultCheckFavourite(result);
    }

    /**
     * state is passed through as given, and its meaning is set by the interator.
     */
    public void SetFavourite(String lang,int word_id,int state, LoadCallBackListenerOut<Boolean> listenerOut){
        wordDetailInterator.SetFavourite(lang,word_id,state, listenerOut);
    }
}
