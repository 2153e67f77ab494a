// Stand-in for the app-rating dialog's AppRatingDialog (com.stepstone.apprating), written
// for this project: a plain AlertDialog with a title, a description, a five-star RatingBar
// and a comment field; its buttons report to the activity, which must implement
// RatingDialogListener.
package com.stepstone.apprating;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;

import com.stepstone.apprating.listener.RatingDialogListener;

/**
 * Keeps the builder's settings and builds a new AlertDialog each time show() is called. The
 * library instead shows its dialog through a DialogFragment, so here the dialog is not recreated
 * after a configuration change such as a rotation, and its rating and comment are lost.
 */
public class AppRatingDialog {

    private final FragmentActivity activity;
    private final RatingDialogListener listener;
    private final Builder builder;

    private AppRatingDialog(FragmentActivity activity, Builder builder) {
        this.activity = activity;
        this.listener = (RatingDialogListener) activity;
        this.builder = builder;
    }

    public void show() {
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 2, padding, 0);

        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        ratingBar.setRating(builder.defaultRating);
        content.addView(ratingBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final EditText comment = new EditText(activity);
        // The hint is fixed here. The library's builder has a setHint for it, but this stub's
        // builder has no such setter.
        comment.setHint("Comment");
        content.addView(comment, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.description)
                .setView(content)
                .setPositiveButton(textOr(builder.positiveButtonText, "Submit"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                listener.onPositiveButtonClicked((int) ratingBar.getRating(),
                                        comment.getText().toString());
                            }
                        })
                .setNegativeButton(textOr(builder.negativeButtonText, "Cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                listener.onNegativeButtonClicked();
                            }
                        });
        if (builder.neutralButtonText != null) {
            dialog.setNeutralButton(builder.neutralButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onNeutralButtonClicked();
                }
            });
        }
        dialog.show();
    }

    private static String textOr(String text, String fallback) {
        return text != null ? text : fallback;
    }

    public static class Builder {

        private String positiveButtonText;
        private String negativeButtonText;
        private String neutralButtonText;
        private String title;
        private String description;
        private int defaultRating;

        public Builder() {
        }

        public Builder setPositiveButtonText(String text) {
            this.positiveButtonText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            this.negativeButtonText = text;
            return this;
        }

        public Builder setNeutralButtonText(String text) {
            this.neutralButtonText = text;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setDefaultRating(int defaultRating) {
            this.defaultRating = defaultRating;
            return this;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            if (!(activity instanceof RatingDialogListener)) {
                throw new IllegalStateException(
                        "The activity must implement RatingDialogListener");
            }
            return new AppRatingDialog(activity, this);
        }
    }
}
