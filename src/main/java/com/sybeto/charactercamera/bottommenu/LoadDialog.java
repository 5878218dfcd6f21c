/*
 * Wraps two transparent dialogs: a plain loading dialog toggled by initDialog, and an upload
 * dialog with a round progress bar, a label chosen by mark and a tip line. While the upload dialog
 * is open, a Timer fires MyTimerTask every 5 seconds, and each firing posts to handler, which
 * fades in a random tip. Each uploadDialog call sets the progress on a new thread through
 * UpdateProgress. For mark 2 with no known progress, that thread advances the bar by itself.
 */
package com.sybeto.charactercamera.bottommenu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.cusview.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class LoadDialog {
    Context context;
    Dialog dialog;
    Dialog uploadDialog;
    View uploadView;

    RoundProgressBar roundProgressBar;
    TextView roundProgressBar_text;
    TextView tips_dialog_tv;
    ObjectAnimator bg_an2;
    Timer timer = new Timer();

    String[] tips;
    TimerTask task;

    AnimatorSet animatorSet;

    LayoutInflater inflater;

    public LoadDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context, R.style.Transparent);
        this.uploadDialog = new Dialog(context, R.style.Transparent);
        inflater = LayoutInflater.from(context);
        tips = context.getResources().getStringArray(R.array.tips_dialog);
        // This first task is never scheduled, because uploadDialog swaps in a new one before
        // calling timer.schedule.
        task = new MyTimerTask();
        animatorSet = new AnimatorSet();
    }


    public void initDialog(boolean flag) {
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
        if (flag) {
            if (dialog != null) {
                dialog.show();
            }
        } else if (!flag) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void uploadDialog(boolean flag, int progress, int mark) {
        // The layout is inflated anew on every call, so the bar and the two text fields always
        // refer to the newest content view.
        uploadView = inflater.inflate(R.layout.upload_cricle_progress, null);
        roundProgressBar = (RoundProgressBar) uploadView.findViewById(R.id.upload_roundProgressBar);
        roundProgressBar_text = (TextView) uploadView.findViewById(R.id.roundProgressBar_text);
        tips_dialog_tv = (TextView) uploadView.findViewById(R.id.tips_dialog_tv);
        uploadDialog.setContentView(uploadView);
        uploadDialog.setCanceledOnTouchOutside(false);

        if (flag) {

            // A TimerTask can be scheduled only once, so a fresh MyTimerTask replaces the old one
            // before each schedule. Cancelling first stops the previous tip cycle.
            if (task != null) {
                task.cancel();
                task = new MyTimerTask();
            }
            timer.schedule(task, 100, 5000);
            if (uploadDialog != null) {
                uploadDialog.show();
            }
        } else if (!flag) {
            // Closing while shown dismisses the dialog, stops the tips and returns. Closing while
            // hidden falls through to set a label and start a progress thread on the new view.
            if (uploadDialog.isShowing()) {
                uploadDialog.dismiss();
                if(task!=null){
                    task.cancel();
                }
                return;
            }
        }

        // mark picks the label: 0 for upload, 1 for a scene change, 2 for character info. Other
        // values keep the layout's own text.
        if (mark == 0) {
            roundProgressBar_text.setText(context.getResources().getString(R.string.upload_progress_text));
        } else if(mark == 1){
            roundProgressBar_text.setText(context.getResources().getString(R.string.chang_scene_text));
        } else if (mark == 2 ){
            roundProgressBar_text.setText(context.getResources().getString(R.string.load_character_info));
        }

        new Thread(new UpdateProgress(roundProgressBar, progress, mark)).start();
    }

    class UpdateProgress implements Runnable {
        RoundProgressBar bar;
        int progress;
        int mark;

        public UpdateProgress(RoundProgressBar bar, int progress, int mark) {
            this.bar = bar;
            this.progress = progress;
            this.mark = mark;
        }

        @Override
        public void run() {
            if (mark == 2) {
                if (progress == 0) {
                    // no real progress known: advance slowly until near the end
                    int myprogress = 0;
                    // The bar moves in steps of 5, one per second. The last pass starts at 90 and
                    // sets 95, so the bar reaches 95 after 19 steps, about 19 seconds, and never
                    // 100.
                    while (myprogress <= 90) {
                        myprogress = myprogress + 5;
                        bar.setProgress(myprogress);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A real value for mark 2 means loading ended: the value is shown, then the
                    // dialog closes and the tip timer stops.
                    bar.setProgress(progress);
                    uploadDialog.dismiss();
                    task.cancel();
                }
            } else if(mark == 1 || mark == 0) {
                bar.setProgress(progress);
            }

        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            playAnim(tips_dialog_tv);
            tips_dialog_tv.setVisibility(TextView.VISIBLE);
            // Math.random() * 7, truncated to int, gives an index from 0 to 6.
            tips_dialog_tv.setText(tips[(int) (Math.random() * 7)].trim());
        }
    };

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    public void playAnim(View view) {
        // Animates tips_dialog_tv from alpha 0 to 1 over 800 ms, reusing the one AnimatorSet made
        // in the constructor.
        bg_an2 = ObjectAnimator.ofFloat(tips_dialog_tv, "alpha", 0f, 1f).setDuration(800);
        animatorSet.play(bg_an2);
        animatorSet.start();
    }


}
