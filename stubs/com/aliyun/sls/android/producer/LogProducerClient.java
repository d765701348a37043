// Stand-in for the Aliyun Log Service (SLS) Android producer SDK's LogProducerClient, the client
// that takes records for one log store. Nothing is uploaded: each record is appended, as one JSON
// line ({"__time__": seconds, contents...}), to files/sls/<logstore>.log in the app's files.
package com.aliyun.sls.android.producer;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class LogProducerClient {

    private final File storeFile;

    public LogProducerClient(Context context, String logstore) {
        this.storeFile = new File(new File(context.getFilesDir(), "sls"), logstore + ".log");
    }

    public LogProducerResult addLog(Log log) {
        if (log == null || log.getContent().isEmpty()) {
            return LogProducerResult.LogProducerInvalid;
        }
        String line;
        try {
            JSONObject record = new JSONObject();
            record.put("__time__", log.getLogTime());
            for (Map.Entry<String, String> e : log.getContent().entrySet()) {
                record.put(e.getKey(), e.getValue());
            }
            line = record.toString() + "\n";
        } catch (JSONException e) {
            return LogProducerResult.LogProducerInvalid;
        }
        synchronized (LogProducerClient.class) {
            File dir = storeFile.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return LogProducerResult.LogProducerWriteError;
            }
            try (FileOutputStream out = new FileOutputStream(storeFile, true)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                return LogProducerResult.LogProducerWriteError;
            }
        }
        return LogProducerResult.LogProducerResultOk;
    }
}
