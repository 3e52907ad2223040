/*
 * Static hooks that turn game requests into Android actions through the activity returned by
 * MainActivity.getActivity(). Share and store links become ACTION_VIEW intents, and another
 * installed app can be launched with a link as fallback. Rewarded video and purchase completion
 * are passed to MainActivity statics. Intent failures are caught and ignored, so callers never
 * learn whether anything opened.
 */
package com.galsatix.spider;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PlatformBridge {

    public static void nativeCrashed() {
        // Prints the current Java stack to stderr without throwing, so execution continues; the
        // message expects a native trace to be printed after it.
        new RuntimeException("crashed here (native trace should follow after the Java trace)").printStackTrace();
    }

    public static void playSfx(int sfx) {
    }

    public static void playMusic(int msc) {
    }

    public static void stopSfx(int sfx) {
    }

    public static void setSfxVolume(int sfx, float volume) {
    }

    public static void stopMusic(int music) {
    }

    public static void setMusicVolume(int music, float volume) {
    }

    public static void loadSound(String soundName, int soundId, int maxCount, int type) {
    }

    public static void releaseSound(int soundId) {
    }

    public static void exitGame() {
    }

    public static void unlockAchievement(int id) {
    }

    public static void sendLeaderboards(int id, int score) {
    }

    public static void showAchievements() {
    }

    public static void showLeaderboards() {
    }

    public static boolean isSignedGPlus() {
        // Always reports not signed in, so callers never take a signed-in path from this bridge.
        return false;
    }

    public static void doSignGPlus() {
    }

    public static void openCrossPromo() {
    }

    public static void openPromo(String key) {
    }

    public static void showBanner(int i) {
    }

    public static void logEvent(String name) {
        if ("disableAds".equals(name)) {
        }
    }

    public static void logEventParam(String name, String param, String value) {

    }

    public static void logEventTime(String eventName, String key, String value, int time) {

    }

    public static void logTimedEvent(String name) {

    }

    public static void endTimedEvent(String name) {

    }

    public static void openShareUrl(String url, String text) {
        try {
            // A trailing "*" only marks where the text goes and is dropped; for example
            // "share?t=*" with text "hi there" becomes "share?t=hi%20there" once Uri.encode has
            // escaped the text.
            if (url.endsWith("*")) {
                url = url.substring(0, url.length() - 1);
            }
            url += Uri.encode(text);

            // Any exception, including a null url, a missing handler for the scheme or a null
            // activity, lands in the empty catch below.
            Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            MainActivity.getActivity().startActivity(shareIntent);
        } catch (Exception ignored) {
        }
    }

    public static void openHelp() {

    }

    /**
     * The launch runs later on the UI thread, so the returned true only means the attempt was
     * posted, not that an app opened.
     */
    private static boolean tryOpenActivity(String packageName, final String url) {
        final MainActivity activity = MainActivity.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        activity.startActivity(launchIntent);
                    } else {
                        // A null launch intent means no launchable activity for that package;
                        // throwing here routes it into the same catch as real failures so the url
                        // fallback runs.
                        throw new PackageManager.NameNotFoundException();
                    }
                } catch (Exception e) {
                    // Fall back to opening the given url when the package can't be launched
                    callRateGame(url);
                }
            }
        });
        return true;
    }

    public static void callRateGame(String url) {
        try {
            // Opens any url with ACTION_VIEW; if no activity can handle it, the error is
            // swallowed.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            MainActivity.getActivity().startActivity(browserIntent);
        } catch (Exception ignored) {
        }
    }

    public static void callRateGame() {
        String url = "market://details?id=" + MainActivity.getActivity().getPackageName();
        PlatformBridge.callRateGame(url);
    }

    public static void showVideoAds() {
        MainActivity.showRewardedVideo();
    }

    public static void testRewarded() {
    }

    public static void doBay(int i1, int i2) {
    }

    public static void onBuyEnd() {
        MainActivity.onBuyEnd();
    }
}
