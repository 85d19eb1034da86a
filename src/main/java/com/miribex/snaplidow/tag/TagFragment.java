/*
 * Runs the tag editing screen: it loads a source bitmap named by the result intent from
 * BitmapIoCache, shows it in a TagView, and turns typed text into tag views through TagBuilder.
 * showEditTag, reached through the TagView, shows a mask with a text field and the soft keyboard.
 * The Done key or the accept button calls confirmTag, which builds a left-facing tag and adds it
 * to the TagView when the builder's callback fires. Sharing stores the TagView's result bitmap in
 * BitmapHolder and finishes with RESULT_OK, while back or a missing image finishes with
 * RESULT_CANCELED.
 */
package com.miribex.snaplidow.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.application.SnapLidowApplication;
import com.miribex.snaplidow.widget.BaseSnapLidowFragment;
import com.miribex.snaplidow.widget.TopBar;

import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.util.ScreenUtil;

public class TagFragment extends BaseSnapLidowFragment {

    private TagView tagView;
    private TagBuilder tagBuilder;


    private Bitmap image;

    private View backView;
    private View shareView;

    private Uri imageUri;

    private View maskLayout;
    private EditText editTag;
    private InputMethodManager inputMethodManager;
    private View editTagLayout;
    /**
     * Key of the source bitmap in BitmapIoCache; onResume loads the image from this key only, not
     * from imageUri.
     */
    private String srcCacheName=null;

    @Override
    protected void initParams() {
        String filePath = null;
        Intent intent=this.getResultIntent();
        if (intent!=null){
            filePath = intent.getStringExtra("uri");
            srcCacheName=intent.getStringExtra("srcCacheName");
        }
        // Cancels when the intent has neither a non-empty uri nor a cache name. An empty cache
        // name passes this check and is tested again in onResume.
        if ((filePath==null || filePath.equals(""))&&(srcCacheName == null)){
            Toast.makeText(SnapLidowApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
            this.setResult(Activity.RESULT_CANCELED, null);
            closeFragment();
        }
        else {
            if (filePath!=null) {
                imageUri = Uri.parse(filePath);
            }
        }


    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.activity_tag);
        tagView = (TagView)findView(R.id.tag_view);
        tagView.setTagFragment(this);
        maskLayout = findView(R.id.mask_layout);

        editTag = (EditText)findView(R.id.edit_tag_text);
        editTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action confirms the tag. Returning true for every action consumes
                // it, so the editor does no default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirmTag();
                    inputMethodManager.hideSoftInputFromWindow(editTag.getApplicationWindowToken(), 0);
                }
                return true;
            }


        });
        // The edit panel starts hidden until showEditTag makes it visible.
        maskLayout.setVisibility(View.INVISIBLE);
        inputMethodManager = (InputMethodManager)editTag.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        TopBar top = (TopBar)findView(R.id.layout_top);

        top.switchToNextIcon();
        findView(R.id.edit_tag_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back on the edit panel hides the mask and keyboard without building a tag, so
                // the typed text is dropped.
                maskLayout.setVisibility(View.INVISIBLE);
                inputMethodManager.hideSoftInputFromWindow(editTag.getApplicationWindowToken(), 0);
            }
        });
        findView(R.id.edit_tag_accept).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmTag();
                inputMethodManager.hideSoftInputFromWindow(editTag.getApplicationWindowToken(), 0);
            }
        });

        backView = findView(R.id.vBack);
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TagFragment.this.setResult(Activity.RESULT_CANCELED, null);
                closeFragment();
            }
        });

        shareView = findView(R.id.vShare);
        shareView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveResult();
            }
        });

        editTagLayout = findView(R.id.edit_tag_layout);

        if (getActivity() != null) {
            // The edit panel spans the full screen width and half its height; a 1080x1920 screen
            // gives 1080x960. This step is skipped when the fragment has no activity.
            FrameLayout.LayoutParams editTagLayoutLP = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(getActivity()), ScreenUtil.getScreenHeight(getActivity()) / 2);
            editTagLayout.setLayoutParams(editTagLayoutLP);
        }
        // TagBuilder builds its rows inside this layout, and they are handed from there to
        // TagView.
        LinearLayout tempLayout = (LinearLayout)findView(R.id.tag_draw_view_cache);
        tagBuilder = new TagBuilder(tempLayout);
    }

    @Override
    protected void initListeners() {

    }

    protected void saveResult(){


        final Bitmap bmp = tagView.getResultBitmap();

        // A null or recycled result closes the screen as a cancel, so the host keeps its image
        // even when an earlier panel's result is still in BitmapHolder.
        if(bmp ==null || bmp.isRecycled()){
            setResult(Activity.RESULT_CANCELED, null);
            closeFragment();
            return;
        }else{
             // The static holder is how the result reaches the host; onDestroy clears it again.
             BitmapHolder.resultBitmap=bmp;
        }
        setResult(Activity.RESULT_OK, null);
        this.handleWorkFinished();
        closeFragment();


    }

    /**
     * Called through the TagView, which received this fragment in initViews. It clears the
     * previous text and enables focus so the keyboard can attach to the field.
     */
    public void showEditTag() {
        maskLayout.setVisibility(View.VISIBLE);

        editTag.setText("");
        editTag.setFocusable(true);
        editTag.setFocusableInTouchMode(true);
        editTag.requestFocus();
        inputMethodManager.showSoftInput(editTag, 0);
    }

    /**
     * Always builds a left-facing tag. The listener reads editTag's text when it fires, about 200
     * ms later, not when this method is called. It passes that text with the built row to TagView.
     */
    public void confirmTag(){
        maskLayout.setVisibility(View.INVISIBLE);
        tagBuilder.showLeftTag(editTag.getText(), new TagBuilder.OnTagAddedListener() {
            public void onTagAdded(View view) {
                if (tagView != null && editTag != null) {
                    tagView.addTag(view, editTag.getText());
                }
            }
        });

    }

    public TagBuilder getTagBuilder(){
        return tagBuilder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The source image is recycled only when a result was stored and is not that same bitmap,
        // so this method never recycles the bitmap handed to the host. Without a stored result,
        // the image is left alone.
        if (BitmapHolder.resultBitmap != null) {
            if (image != null && !image.isRecycled() && image != BitmapHolder.resultBitmap) {
                image.recycle();
                image = null;
            }
            BitmapHolder.resultBitmap = null;
        }
        // Tags are cleared after the bitmaps are handled, on every destroy.
        tagView.clearTags();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the bitmap is fetched from the cache again each time the screen
        // comes back.
        if (imageUri == null && (srcCacheName ==null || srcCacheName.equals(""))) {
             this.setResult(Activity.RESULT_CANCELED, null);
             closeFragment();
             Toast.makeText(SnapLidowApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }
        // A uri with no cache name stops here, and no image is set on the TagView.
        if (srcCacheName ==null) return;

        image = BitmapIoCache.getBitmap(srcCacheName);
        // A missing or recycled cached bitmap cancels the same way as a missing source.
        if (image==null || image.isRecycled()){
            this.setResult(Activity.RESULT_CANCELED, null);
            closeFragment();
            Toast.makeText(SnapLidowApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
        }else{
            tagView.setImage(image);
        }


    }



}
