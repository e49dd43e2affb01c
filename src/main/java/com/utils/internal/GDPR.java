/*
 * Holds the app's one consent decision and drives how it is obtained. checkIfNeedsToBeShown
 * answers at once from the stored state, or registers the callback and runs the setup's location
 * checks; their result either decides automatically or asks the caller to request consent, and
 * showDialog then lets the user choose. Every decision goes through decide, which persists it in
 * shared preferences and notifies all callbacks still waiting. The state, the waiting list and the
 * open dialog are plain fields touched only from the main thread; the worker thread hands its
 * result back through runOnMainThread.
 */
package com.utils.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.utils.internal.helper.GDPRPreperationData;
import com.utils.internal.helper.ListFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's consent decision and asks for it. Call its methods on the main thread; the
 * callbacks come on the main thread too.
 */
public class GDPR {
    private static final GDPR INSTANCE = new GDPR();

    public interface IGDPRCallback {
        void onConsentNeedsToBeRequested(GDPRPreperationData data);

        /**
         * isNewState is false when a stored decision is reported again.
         */
        void onConsentInfoUpdate(GDPRConsentState consentState, boolean isNewState);
    }

    private Context context;
    private GDPRConsentState consentState = unknownState();
    // Callbacks from checkIfNeedsToBeShown that have not received a decision yet.
    private final List<IGDPRCallback> waitingCallbacks = new ArrayList<>();
    private Dialog dialog;

    private GDPR() {
    }

    public static GDPR getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the stored decision again on every call. Callbacks still waiting for a decision are
     * kept.
     */
    public void init(Context context) {
        // Keeping the application context rather than the activity means the singleton never holds
        // on to a finished activity.
        this.context = context.getApplicationContext();
        // Overwrites any in-memory state with what storage holds, so a cleared store reads as
        // unknown again.
        this.consentState = load();
    }

    /**
     * Reports a stored decision through onConsentInfoUpdate(state, false). Otherwise runs the
     * setup's location checks (on a worker thread when INTERNET is among them): outside the EEA
     * the consent is automatic and reported as new, else onConsentNeedsToBeRequested is called.
     * The callback then waits for the decision from the dialog.
     */
    public void checkIfNeedsToBeShown(Activity activity, final IGDPRCallback callback, GDPRSetup setup) {
        if (context == null) {
            init(activity);
        }
        // Any decision, including NO_CONSENT, counts as stored; only UNKNOWN leads to the checks.
        if (consentState.getConsent() != GDPRConsent.UNKNOWN) {
            callback.onConsentInfoUpdate(consentState, false);
            return;
        }
        // The list check makes a callback registered twice get one answer, not two.
        if (!waitingCallbacks.contains(callback)) {
            waitingCallbacks.add(callback);
        }
        final Context appContext = context;
        // Copies the checks so that changing the setup afterwards does not alter a check already
        // under way.
        final List<GDPRLocationCheck> checks = new ArrayList<>(setup.getLocationChecks());
        Runnable task = () -> {
            final GDPRLocation location = GDPRLocationChecker.check(appContext, checks);
            // The result is always handed back on the main thread, whichever thread ran the
            // checks.
            runOnMainThread(() -> onLocationKnown(callback, location));
        };
        if (checks.contains(GDPRLocationCheck.INTERNET)) {
            Thread thread = new Thread(task, "gdpr-location-check");
            thread.setDaemon(true);
            thread.start();
        } else {
            // Without INTERNET the checks run inline, and since runOnMainThread also runs inline
            // on the main thread, the callback may be answered before this method returns.
            task.run();
        }
    }

    /**
     * Shows the consent dialog unless this activity already shows it. A dialog still open for
     * another activity is closed first, so there is one at a time.
     */
    public void showDialog(Activity activity, GDPRSetup setup, GDPRLocation location) {
        if (dialog != null) {
            // Same activity, dialog still up and activity alive: the existing dialog is kept.
            if (dialog.isShowing() && dialog.getOwnerActivity() == activity && !activity.isFinishing()) {
                return;
            }
            // The field is cleared before dismissing, so the old dialog's dismiss listener, which
            // compares against the field, cannot clear the new one.
            Dialog old = dialog;
            dialog = null;
            try {
                old.dismiss();
            } catch (RuntimeException e) {
                // Its window may already be gone with its activity.
            }
        }
        if (context == null) {
            init(activity);
        }
        // A null location is stored with the decision as UNDEFINED.
        final GDPRLocation where = location == null ? GDPRLocation.UNDEFINED : location;
        final Dialog d = new Dialog(activity);
        d.setOwnerActivity(activity);
        d.setTitle(R.string.gdpr_dialog_title);
        d.setContentView(R.layout.gdpr_dialogus);
        // With forced selection the user cannot cancel the dialog by back press or by touching
        // outside it.
        d.setCancelable(!setup.isForceSelection());
        ((TextView) d.findViewById(R.id.tvText1)).setText(dialogText(activity, setup));
        onClickDecide(d, R.id.btAgree, GDPRConsent.PERSONAL_CONSENT, where);
        onClickDecide(d, R.id.btAgreeNonPersonalised, GDPRConsent.NON_PERSONAL_CONSENT_ONLY, where);
        // Every button stores its consent and closes the dialog; the no-consent one is hidden
        // unless the setup allows it.
        View noConsent = onClickDecide(d, R.id.btNoConsentAtAll, GDPRConsent.NO_CONSENT, where);
        noConsent.setVisibility(setup.isAllowNoConsent() ? View.VISIBLE : View.GONE);
        // A cancelled dialog stores nothing; the callbacks keep waiting.
        d.setOnDismissListener(di -> {
            if (dialog == di) {
                dialog = null;
            }
        });
        // Set before show, so a second call for the same activity sees it and returns early.
        dialog = d;
        d.show();
    }

    private View onClickDecide(final Dialog d, int buttonId, final GDPRConsent consent, final GDPRLocation location) {
        View button = d.findViewById(buttonId);
        button.setOnClickListener(v -> {
            // Clearing the field first means the dismiss listener and any later showDialog see no
            // open dialog.
            if (dialog == d) {
                dialog = null;
            }
            d.dismiss();
            decide(consent, location);
        });
        return button;
    }

    private void onLocationKnown(IGDPRCallback callback, GDPRLocation location) {
        // Already answered by a decision made while the checks ran.
        if (!waitingCallbacks.contains(callback)) {
            return;
        }
        if (location == GDPRLocation.NOT_IN_EAA) {
            // Decides for everyone waiting, not just this callback; each gets onConsentInfoUpdate
            // with isNewState true.
            decide(GDPRConsent.AUTOMATIC_PERSONAL_CONSENT, location);
        } else {
            // Only this callback is asked; it stays in waitingCallbacks until a decision arrives,
            // which may come from the dialog's buttons.
            callback.onConsentNeedsToBeRequested(new GDPRPreperationData(location));
        }
    }

    // Stores the decision with the current time and hands it to every waiting callback.
    private void decide(GDPRConsent consent, GDPRLocation location) {
        consentState = new GDPRConsentState(consent, location, System.currentTimeMillis());
        // Saved before notifying, so a callback that reads storage already finds the decision.
        save(consentState);
        // Iterating a copy and clearing first keeps the loop intact if a callback calls back into
        // this class.
        List<IGDPRCallback> callbacks = new ArrayList<>(waitingCallbacks);
        waitingCallbacks.clear();
        for (IGDPRCallback callback : callbacks) {
            callback.onConsentInfoUpdate(consentState, true);
        }
    }

    /**
     * Example: networks A and B give part1, a space, the plural partner sentence filled with the
     * formatted list, a blank line and the question; with no networks the partner sentence is left
     * out.
     */
    private static String dialogText(Context context, GDPRSetup setup) {
        List<String> names = new ArrayList<>();
        for (GDPRDefinitions network : setup.getNetworks()) {
            names.add(network.getName());
        }
        String text = context.getString(R.string.gdpr_dialog_text1_part1);
        if (!names.isEmpty()) {
            int partners = names.size() == 1 ? R.string.gdpr_dialog_text2_singular : R.string.gdpr_dialog_text2_plural;
            text += " " + context.getString(partners, ListFormatter.format(context, names));
        }
        return text + "\n\n" + context.getString(R.string.gdpr_dialog_question);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(context.getString(R.string.gdpr_preference_file), Context.MODE_PRIVATE);
    }

    private GDPRConsentState load() {
        SharedPreferences preferences = preferences();
        GDPRConsent consent = parse(GDPRConsent.class,
                preferences.getString(context.getString(R.string.gdpr_preference), null), GDPRConsent.UNKNOWN);
        // Without a known consent the stored location and date are ignored, so an entry whose
        // consent is missing or unreadable counts as no decision at all.
        if (consent == GDPRConsent.UNKNOWN) {
            return unknownState();
        }
        GDPRLocation location = parse(GDPRLocation.class,
                preferences.getString(context.getString(R.string.gdpr_preference_is_in_eea_or_unknown), null),
                GDPRLocation.UNDEFINED);
        long date = preferences.getLong(context.getString(R.string.gdpr_preference_date), 0L);
        return new GDPRConsentState(consent, location, date);
    }

    // Enums are stored by name.
    private void save(GDPRConsentState state) {
        preferences().edit()
                .putString(context.getString(R.string.gdpr_preference), state.getConsent().name())
                .putString(context.getString(R.string.gdpr_preference_is_in_eea_or_unknown), state.getLocation().name())
                .putLong(context.getString(R.string.gdpr_preference_date), state.getDate())
                .apply();
    }

    /**
     * Example: null, or a name that no constant matches such as "MAYBE", returns the fallback
     * instead of throwing.
     */
    private static <E extends Enum<E>> E parse(Class<E> type, String name, E fallback) {
        if (name == null) {
            return fallback;
        }
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static GDPRConsentState unknownState() {
        return new GDPRConsentState(GDPRConsent.UNKNOWN, GDPRLocation.UNDEFINED, 0L);
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
