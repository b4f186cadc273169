package androidx.core.legacy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's settings-log server (an outside service): SettingsManager.sendLogIfChanged
 * hands it the log id and the settings JSON. Nothing is sent; the request is written to the log,
 * and as no post succeeds the log hash is not recorded.
 */
public class PostRequestTask {
    private final String logId;
    private final String json;

    public PostRequestTask(Context context, String logId, String json) {
        this.logId = logId;
        this.json = json;
    }

    public void execute() {
        Log.i("PostRequestTask", "settings log not sent (" + this.logId + "): " + this.json.length() + " chars");
    }
}
