/*
 * Hosts a finger-drawing BoardView in flBoard with a clear button and, in upload mode only, an
 * upload button. Upload mode runs one round trip: btnOk disables itself and broadcasts the saved
 * image path, and the receiver registered in initView waits for the reply. On the reply it either
 * finishes with a success message or re-enables the button with an error. isUploadSolution, read
 * from the intent, decides both the button and the closing animation.
 */
package com.teltatro.android.student.widget.pcxpaintview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.common.Anim;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.model.entity.extend.IntentParams;

/**
 * 手写板. As a draft pad (no extras, opened with Anim.toTop) it is only for scribbling and leaves
 * with Anim.toBottom. When "intentPutExtraNameHandWritingBoardIsUploadSolutionQuestion" is "1" the
 * upload button saves the drawing as an image and broadcasts its path; the page that opened it
 * uploads the file and answers with "broadcastUploadSolutionFromHandWritingBoardAfterAction".
 */
public class HandWritingBoard extends BaseActivity {

    private boolean isUploadSolution = false;
    private BoardView boardView;
    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_writing_board, R.string.title_activity_hand_writing_board);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        // initView reads isUploadSolution, so this must have run before it.
        isUploadSolution = BaseBll.checkFlagIsTrue(
                intent.getStringExtra("intentPutExtraNameHandWritingBoardIsUploadSolutionQuestion"));
        return true;
    }

    @Override
    protected void initView() {
        // The board is created in code and fills flBoard.
        boardView = new BoardView(mContext);
        FrameLayout flBoard = (FrameLayout) findViewById(R.id.flBoard);
        flBoard.addView(boardView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.btnClear).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                boardView.clear();
            }
        });

        btnOk = (Button) findViewById(R.id.btnOk);
        if (isUploadSolution) {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    saveAndUpload();
                }
            });
            // The reply receiver is registered only in upload mode, while finish and onDestroy
            // unregister it in either mode.
            Util.registerBroadcastReceiver(mActivity, uploadSolutionAfterReceiver,
                    "broadcastUploadSolutionFromHandWritingBoardAfterAction");
        } else {
            btnOk.setVisibility(View.GONE);
        }
    }

    /**
     * The path is broadcast even when saving failed (empty), so the opener always answers. The
     * button stays off until that answer comes.
     */
    private void saveAndUpload() {
        // Only a failure reply re-enables the button; a success reply finishes the activity
        // instead.
        btnOk.setEnabled(false);
        // getBitmap is null until the board has been laid out with a non-zero size.
        String path = Util.saveImg(mContext, boardView.getBitmap(), "handWriting");
        IntentParams intentParams = new IntentParams();
        intentParams.add("intentPutExtraNameHandWritingBoardImgSavePath", path);
        Util.sendBroadcast(mActivity, "broadcastHandWritingBoardImgSavePathAction", intentParams);
    }

    private BroadcastReceiver uploadSolutionAfterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BaseBll.checkFlagIsTrue(
                    intent.getStringExtra("intentPutExtraNameHandWritingBoardUploadSolutionState"))) {
                showSuccessAndFinish("上传解题过程成功");
            } else {
                btnOk.setEnabled(true);
                showError("上传解题过程失败，请重新上传");
            }
        }
    };

    @Override
    public void finish() {
        // Unregistering here as well as in onDestroy drops the receiver as soon as the page starts
        // closing.
        Util.unregisterReceiver(mActivity, uploadSolutionAfterReceiver);
        super.finish();
        if (!isUploadSolution) {
            Anim.toBottom(this);
        }
    }

    @Override
    protected void onDestroy() {
        Util.unregisterReceiver(mActivity, uploadSolutionAfterReceiver);
        super.onDestroy();
    }

    /**
     * Draws finger strokes in black on a white bitmap the size of the view.
     */
    private static class BoardView extends View {
        /**
         * Holds all finished strokes. It is recreated white on every size change, so earlier
         * strokes are lost when the view is resized.
         */
        private Bitmap bitmap;
        private Canvas bitmapCanvas;
        /**
         * Holds only the stroke in progress; it is copied into the bitmap on ACTION_UP and then
         * emptied.
         */
        private Path path = new Path();
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BoardView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Stroke width is 3dp, e.g. 9 px at density 3.
            paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w > 0 && h > 0) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
                bitmapCanvas.drawColor(Color.WHITE);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws the finished strokes first, then the live stroke on top of them.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            // Uses the first pointer only: down starts a subpath, each move extends it, and up
            // ends it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    // Before the first size change there is no canvas, so the stroke is dropped
                    // when the path resets.
                    if (bitmapCanvas != null) {
                        bitmapCanvas.drawPath(path, paint);
                    }
                    path.reset();
                    break;
            }
            invalidate();
            return true;
        }

        void clear() {
            path.reset();
            if (bitmapCanvas != null) {
                // Paints the existing bitmap white rather than replacing it, so getBitmap keeps
                // returning the same object.
                bitmapCanvas.drawColor(Color.WHITE);
            }
            invalidate();
        }

        Bitmap getBitmap() {
            return bitmap;
        }
    }
}
