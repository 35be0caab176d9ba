/*
 * Loads the comments of one post into a plain text list and lets the user add one. onCreate binds
 * the views, wires the back and add buttons and makes the first getComments call; sendComment
 * posts the new text and, on success, calls getComments again, so the list shows the server's copy
 * rather than a row added locally. rows is the adapter's backing list and is changed only inside
 * onList.
 */
package com.galvodex.instacity.Home;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.ListReply;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.CommentModel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one citizen post (extra "soid", from PostAdapterNew), with a field to add one.
 */
public class CommentActivity extends BaseActivity {
    private String soid;
    private EditText tbComment;
    /**
     * Backing list of adapter; each entry is a finished line of the form user name, colon,
     * comment.
     */
    private List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        soid = getIntent().getStringExtra("soid");
        toolbarText = findViewById(R.id.tooTitle);
        imgbMenu = findViewById(R.id.imgbBack);
        tbComment = findViewById(R.id.tbComment);
        Button btnAddComment = findViewById(R.id.btnAddComment);
        ListView lvComments = findViewById(R.id.lvComments);
        toolbarText.setText("نظرات");
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);
        lvComments.setAdapter(adapter);
        btnAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
            }
        });
        getComments();
    }

    private void getComments() {
        RequestParams params = new RequestParams();
        params.put("soid", soid);
        params.put("api_token", tools.getSharePrf("api_token"));
        // The reply reaches onList as a CommentModel array, read by ListReply with the class given
        // here.
        client.post(getString(R.string.server2) + "social_comments", params, new ListReply<CommentModel>(this, CommentModel[].class, "getComments", false) {
            @Override
            protected void onList(CommentModel[] comments) {
                // Cleared first so a reload after sending replaces the list instead of appending
                // every comment a second time.
                rows.clear();
                for (CommentModel c : comments)
                    rows.add(c.getUserName() + ": " + c.getComment());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void sendComment() {
        // Only whitespace counts as empty, but the untrimmed text is what gets sent.
        if (tbComment.getText().toString().trim().equals("")) {
            tools.alertShow("متن نظر را بنویسید");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("soid", soid);
        params.put("comment", tbComment.getText().toString());
        params.put("mobile", tools.getSharePrf("mobile"));
        params.put("api_token", tools.getSharePrf("api_token"));
        client.post(getString(R.string.server2) + "send_social_comment", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure and a reply without ok show the same message, and the typed
                // text stays in the field for another try.
                tools.alertShow("خطا در ارسال نظر. لطفا دوباره تلاش کنید");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any reply containing ok anywhere counts as success; the field is emptied and the
                // list fetched again to show the new comment.
                if (responseString.contains("ok")) {
                    tbComment.setText("");
                    getComments();
                } else {
                    tools.alertShow("خطا در ارسال نظر. لطفا دوباره تلاش کنید");
                }
            }
        });
    }
}
