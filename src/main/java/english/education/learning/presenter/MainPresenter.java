/*
 * Forwards the main screen's version check and word search to a MainInterator created from the
 * given Context. The caller's listener is handed through unchanged, so the interator decides when
 * and how results are delivered. ResultCheckVersion passes a version string back to the MainView
 * held since construction.
 */
package english.education.learning.presenter;

import android.content.Context;

import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.MainInterator;
import english.education.learning.model.entity.Word;
import english.education.learning.view.MainView;

import java.util.ArrayList;

public class MainPresenter {
    private MainView mainView;
    private Context context;
    private MainInterator mainInterator;

    public MainPresenter(MainView mainView, Context context) {
        this.mainView = mainView;
        this.context = context;
        // The interator is built once per presenter and shared by both requests.
        this.mainInterator = new MainInterator(context);
    }

    public void CheckVersion(String version, LoadCallBackListenerOut<String> listener){
        mainInterator.CheckVersion(version, listener);
    }

    public void SearchWord(String phrase,String dict, LoadCallBackListenerOut<ArrayList<Word>> listener){
        mainInterator.SearchWord(phrase, dict, listener);
    }
    public void ResultSearchWord(ArrayList<Word> words){

    }

    public void ResultCheckVersion(String result){
        mainView.CheckVersion(result);
    }

}
