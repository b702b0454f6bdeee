/*
 * Screen that lists stored log entries: onCreate loads them from LogDao on the background
 * executor, then on the UI thread shows either the list with a clear button or a no-logs message.
 * The clear button asks for confirmation, deletes every row on the background executor, then on
 * the UI thread empties the in-memory list and switches to the empty view. logEntries is one list
 * object shared by the adapter and both callbacks, which is what lets clearing it empty the list
 * view.
 */
package com.elvitia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvitia.R;
import com.elvitia.adapters.LogAdapter;
import com.elvitia.dao.LogDao;
import com.elvitia.models.Log;
import com.elvitia.utilities.AppExecutor;
import com.elvitia.utilities.UIUtility;

import java.util.List;

import javax.inject.Inject;

public class LogActivity extends Hilt_LogActivity {

    @Inject
    LogDao logDao;

    @Inject
    AppExecutor appExecutor;

    private ListView listView;
    private TextView noLogsView;
    private LogAdapter logAdapter;
    /**
     * The adapter receives this exact list, so clearing it and calling notifyDataSetChanged
     * empties the view without building a new adapter.
     */
    private List<Log> logEntries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_logs);

        listView = findViewById(R.id.list_view_logs);
        noLogsView = findViewById(R.id.no_logs);
        Button clearLogs = findViewById(R.id.clear_logs);

        // The DAO query runs off the main thread, and the views are touched only inside
        // runOnUiThread.
        appExecutor.runOnBackground(() -> {
            logEntries = logDao.getAllLogs();
            runOnUiThread(() -> {
                if (logEntries.isEmpty()) {
                    noLogsView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    clearLogs.setVisibility(View.GONE);
                } else {
                    noLogsView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    clearLogs.setVisibility(View.VISIBLE);
                }
                // The adapter is set in both branches, so an empty result still gets an adapter.
                logAdapter = new LogAdapter(LogActivity.this, logEntries);
                listView.setAdapter(logAdapter);
            });
        });

        clearLogs.setOnClickListener(
            v -> {
                UIUtility.showConfirmationDialog(
                    LogActivity.this,
                    "Clear Logs",
                    "Are you sure? you want to delete error/activity logs?",
                    () -> {
                        // The rows are deleted in the background, and the views change only after
                        // the delete call has returned.
                        appExecutor.runOnBackground(() -> {
                            logDao.deleteAllLogs();
                            runOnUiThread(() -> {
                                // This clears the same list the adapter holds, which the adapter
                                // refresh on the next line depends on.
                                logEntries.clear();
                                logAdapter.notifyDataSetChanged();
                                noLogsView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                clearLogs.setVisibility(View.GONE);
                            });
                        });
                    },
                    null
                );
            }
        );
    }
}
