/*
 * When the device is online, fetches private messages from the server, stores each one locally,
 * then acknowledges delivery up to the last message's ID. startWork sends the request and returns
 * the future. The response callback hands the JSON to a new thread, where saveMessagesFromJson
 * parses it, rewrites each entry as a PV_Message and writes it through MessageDbWriter. It then
 * calls Deliver_Messages, whose callbacks set the result. When offline, the work succeeds without
 * fetching anything.
 */
package ir.melvono.baham.work;

import app.helpers.Logger;

import ir.melvono.baham.util.utils.AppUtils2;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.classes.Messages;
import ir.melvono.baham.model.PV_Message;
import ir.melvono.baham.model.MessageDbAction;
import chat.messages.convert.MessageMapper;
import chat.send.MessageDbWriter;
import ir.melvono.baham.network.MainNetwork;

import java.util.List;

public class PrivateWorker extends ListenableWorker {
    public PrivateWorker(
            @NonNull Context appContext,
            @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {

        androidx.work.impl.utils.futures.SettableFuture<Result> loadFuture = androidx.work.impl.utils.futures.SettableFuture.create();

        // Being offline counts as success, while an error from the request sets failure.
        if (AppUtils2.getInstance().isOnline(getApplicationContext())) {
            MainNetwork.GetPrivateMessage(getApplicationContext(), response -> {
                processMessagesAsync(loadFuture, response);
            }, err -> {
                loadFuture.set(Result.failure());
            }, true);
        } else
            loadFuture.set(Result.success());

        return loadFuture;
    }

    /**
     * Only the thread start is guarded here. Errors while parsing or saving are caught inside
     * saveMessagesFromJson, which sets the result itself.
     */
    private void processMessagesAsync(androidx.work.impl.utils.futures.SettableFuture<Result> future, String response) {
        try {
            new Thread(() -> saveMessagesFromJson(response, future)).start();
        } catch (Exception e) {
            e.printStackTrace();
            future.set(Result.failure());
        }

    }

    private void saveMessagesFromJson(String response, androidx.work.impl.utils.futures.SettableFuture<Result> future) {
        try {
            Logger.log("hiBaby-",response);
            // The response is read as a JSON array. If Gson returns null, for example on empty
            // input, list.size() throws and the outer catch reports failure.
            List<Messages> list = new Gson().fromJson(response, new TypeToken<List<Messages>>() {
            }.getType());

            for (int i = 0; i < list.size(); i++) {
                // Each Messages entry is serialized back to JSON and read as a PV_Message, so
                // fields with matching names carry over. The setters below copy the remaining
                // fields straight from the Messages entry.
                String jsonString = new Gson().toJson(list.get(i));

                Gson gson = new GsonBuilder().create();
                PV_Message message = gson.fromJson(jsonString, new TypeToken<PV_Message>() {
                }.getType());
                // The time string is scaled by 1000, so "120" becomes "120000". A non-numeric time
                // throws, which fails the whole batch.
                message.setMTime(String.valueOf(Long.valueOf(message.getMTime()) * 1000));
                message.setStatus(1);
                message.setJokeType(2);
                message.setMessage(list.get(i).MText);
                message.setUName(list.get(i).MOwnerName);
                message.setUPic(list.get(i).MOwnerPic);
                message.setUID(String.valueOf(list.get(i).MOwnerID));
                message.setSticker(list.get(i).sticker);

                // Messages are written one at a time in list order. An exception stops the loop,
                // so earlier entries stay written, later ones are skipped and no delivery call is
                // made.
                MessageDbWriter.perform(MessageDbAction.Companion.create(MessageMapper.fromPvMessage(message, true), false, true)).executeIgnoringResult(null);

            }
            try {
                // Delivery is acknowledged with the last entry's MID only. Both the success and
                // the error callback set success, so a failed acknowledgement does not fail the
                // work; an empty list skips the call.
                if (list.size() > 0)
                    MainNetwork.Deliver_Messages(getApplicationContext(), prefs -> {
                                future.set(Result.success());
                            }, error -> {
                                future.set(Result.success());
                            }, String.valueOf(list.get(list.size() - 1).MID),
                            true);
                else
                    future.set(Result.success());
            } catch (Exception e) {
                future.set(Result.failure());
            }
        } catch (Exception e) {
            future.set(Result.failure());
        }
    }
}
