/*
 * Shows the picture of an Oxford word full size: the word in the title and the image from the IMG
 * extra. The close button finishes the screen.
 */
package english.education.learning.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import english.education.learning.R;
import english.education.learning.model.entity.Word;
import english.education.learning.utils.MyActivity;

public class OxfordDetailPictureActivity extends MyActivity implements View.OnClickListener {
    ImageView ivClose, ivPicture;
    TextView tvTitleWord;
    Word word;
    String img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxford_detail_picture);
        // Both extras come from OxfordDetailActivity.CallImage.
        word = (Word) getIntent().getSerializableExtra("WORD");
        img = getIntent().getStringExtra("IMG");
        initID();

        tvTitleWord.setText(word.getWord());
        Picasso.with(this)
                .load(img)
                .placeholder(R.mipmap.bg_thumb)
                .into(ivPicture);
    }

    private void initID() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvTitleWord = (TextView) findViewById(R.id.tvTitleWord);
        ivPicture = (ImageView) findViewById(R.id.ivPicture);

        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        }
    }
}
