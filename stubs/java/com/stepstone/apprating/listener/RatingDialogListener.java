// Stand-in for the app-rating dialog's RatingDialogListener (com.stepstone.apprating),
// written for this project: what the hosting activity hears from the dialog's buttons.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {

    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
