/*
 * Shows one Word in full: its word and type in text views, and its detail HTML in a WebView. The
 * Word arrives in the "WORD" extra. LoadContent asks OxfordInterator.WordDetail for HTML keyed by
 * the word's id. It wraps that fragment in a page whose header pulls stylesheets and scripts from
 * the app's assets, then loads it. Scripts in the page can call CallImage through the name "OK",
 * which opens the picture screen. A failed load opens NotificationActivity with the message it
 * received.
 */
package english.education.learning.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import english.education.learning.R;
import english.education.learning.model.LoadCallBackListenerOut;
import english.education.learning.model.OxfordInterator;
import english.education.learning.model.entity.Word;
import english.education.learning.popup.NotificationActivity;
import english.education.learning.utils.BaseSettup;
import english.education.learning.utils.MyActivity;

public class OxfordDetailActivity extends MyActivity implements View.OnClickListener {
    RelativeLayout rlWrapper, rlContent;
    TextView tvNotification, tvTitleWord, tvType;
    ProgressBar progressBar;
    ImageView ivClose, ivShare;
    WebView webView;
    Word word;
    OxfordInterator oxfordInterator = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxford_detail);
        // Views are bound before LoadContent uses them.
        InitID();
        oxfordInterator = new OxfordInterator(this);
        // Must be set before LoadContent dereferences it, so any launcher has to supply a Word
        // under "WORD", as OxfordActivity does.
        word = (Word) getIntent().getSerializableExtra("WORD");
        LoadContent();
        //ADS
        BaseSettup baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper, rlContent);
    }

    private void InitID() {
        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        tvNotification = (TextView) findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvTitleWord = (TextView) findViewById(R.id.tvTitleWord);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        webView = (WebView) findViewById(R.id.webview);
        tvType = (TextView) findViewById(R.id.tvType);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        ivClose.setOnClickListener(this);
        ivShare.setOnClickListener(this);
    }

    private void LoadContent() {
        // Word
        tvTitleWord.setText(word.getWord());
        tvType.setText(word.getType());

        // The progress bar stays up until either callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        WebSettings ws = webView.getSettings();
        webView.getSettings().setUseWideViewPort(true);
        // JavaScript is on because the header loads jQuery, oxford.js and init.js, and because
        // CallImage is reached from script.
        ws.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The id is turned into its string form by concatenation; for example, an id of 42 is sent
        // as "42".
        oxfordInterator.WordDetail("" + word.getId(), new LoadCallBackListenerOut<String>() {
            @Override
            public void onSuccess(String object) {

                // The fragment is placed inside div main-container. strFooter closes that div and
                // the page.
                String strHeader = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "\t<title></title>\n" +
                        "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                        "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                        "    \n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                        "   \n" +
                        "    <link href=\"oxford/css/interface.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"oxford/css/responsive.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"oxford/css/oxford.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "\n" +
                        "    <!--[if gte IE 7 ]>\n" +
                        "        <link href=\"file:///android_asset/oxford/css/oxford-ie.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <![endif]-->\n" +
                        "    <!--[if IE 9]><script type=\"text/javascript\" src=\"file:///android_asset/oxford/js/matchMedia.js\"></script><![endif]-->\n" +
                        "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                        "    <script type=\"text/javascript\" src=\"file:///android_asset/oxford/js/jquery-3.2.1.min.js\"></script>\n" +
                        "    <script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxford/js/oxford.js\"></script>\n" +
                        "    <script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxford/js/jquery.lightbox-0.5.min.js\"></script>\n" +
                        "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxford/js/init.js\"></script>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "\t<div id=\"main-container\" class=\"main-container\">";

                String strFooter = "</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>";
                // File access is switched on before loading, since the header and the base URL use
                // file: addresses.
                webView.getSettings().setAllowFileAccess(true);
                webView.loadDataWithBaseURL("file:///android_asset/oxford", strHeader + object + strFooter, "text/html", "utf-8", null);

                // The page's scripts see this object as "OK".
                webView.addJavascriptInterface(new Object() {
                    @JavascriptInterface
                    public void CallImage(String img) {
                        Intent intent = new Intent(OxfordDetailActivity.this, OxfordDetailPictureActivity.class);
                        intent.putExtra("WORD", word);
                        intent.putExtra("IMG", img);
                        startActivity(intent);
                    }
                }, "OK");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onErrorNoNetwork(String object) {
                // On this branch the message string is shown in a separate NotificationActivity,
                // and this screen stays open behind it.
                progressBar.setVisibility(View.GONE);
                Intent i = new Intent(OxfordDetailActivity.this, NotificationActivity.class);
                i.putExtra("DESCRIPTION", object);
                startActivity(i);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivShare:
                // Shares a fixed plain-text link through the system chooser, using an empty
                // chooser title.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=english.education.learning");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, ""));
                break;
        }
    }
}
