/*
 * Shows one chat room: loads its message history through MessagesPresenter, keeps a WebSocket to
 * the room for outgoing text and incoming messages, and sends photos by uploading them first and
 * then posting the returned file URL on the socket. onCreateView reads the room id from the
 * arguments, then sets up the presenter, the socket, the history request and the list, in that
 * order. Presenter results come back through showContentUi, and socket strings come back through
 * onStringAvailable, which inserts each message at position 0 on the UI thread. A picture tap asks
 * for permissions and opens a camera or gallery chooser. onActivityResult then compresses the
 * chosen image and passes it to the presenter for upload.
 */
package com.cyvelio.android._fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvelio.android.R;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.adapter.AdapterMessages;
import com.cyvelio.android.adapter.Utils;
import com.cyvelio.android.events_pojos.EventReadMessages;
import com.cyvelio.android.presenter.MessagesPresenter;
import com.cyvelio.android.rest.request.OneMessageSocket;
import com.cyvelio.android.rest.response.AmazonUploadResponse;
import com.cyvelio.android.rest.response.BaseResponse;
import com.cyvelio.android.rest.response.MessagesListResponse;
import com.cyvelio.android.rest.response.OneMessage;
import com.cyvelio.android.utils.FileUtils;
import com.cyvelio.android.utils.OtherUtils;
import com.cyvelio.android.utils.dialog.DialogFactory;
import com.google.gson.Gson;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessagesSendReceiveFragment extends BaseFragment implements MessagesPresenter.MessagesView,
        WebSocket.StringCallback {

    /**
     * Request codes passed to the photo dialog and matched in onActivityResult, to tell a camera
     * capture from a gallery pick.
     */
    public static final int CAMERA_REQUEST = 0x92;
    public static final int GALLERY_REQUEST = 0x93;
    /**
     * Gallery selection limit; onActivityResult reads only the first picked Uri.
     */
    public static final int MAX_SELECTABLE = 1;

    @BindView(R.id.messages_ll)
    RecyclerView messagesLv;

    @BindView(R.id.send_message_et)
    EditText sendMessageEt;

    @BindView(R.id.send_message_picture_iv)
    ImageView sendMessagePictureIv;

    @BindView(R.id.send_message_send_iv)
    ImageView sendMessageSendIv;

    private AdapterMessages mAdapterMessages;
    private ArrayList<OneMessage> messagesList;
    private MessagesPresenter presenter;

    /**
     * Room id from the EXTRA_ID argument; 0 means none was given, and that makes initApi close the
     * activity.
     */
    private int mRoomId;

    private WebSocket mSocket;

    /**
     * Absolute path of the file the camera writes into. It is set before the chooser opens and
     * read on CAMERA_REQUEST. It is saved in the instance state because the fragment can be
     * rebuilt while another app is in front.
     */
    private String mCurrentPhotoPath;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Restores the pending camera file path after recreation; on a first start the bundle is
        // null and the path stays null.
        if (saveInstanceState != null) {
            mCurrentPhotoPath = saveInstanceState.getString("mCurrentPhotoPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter so later results do not reach a destroyed
        // fragment. The socket is closed only if the connect callback ever delivered one.
        presenter.unbindView(this);
        if (mSocket != null) {
            mSocket.close();
        }
    }

    public static MessagesSendReceiveFragment newInstance() {
        return new MessagesSendReceiveFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages_send_receive, container, false);
        ButterKnife.bind(this, view);

        // Reset to 0 on every view creation, so a missing argument falls through to the finish
        // branch in initApi.
        mRoomId = 0;
        if (getArguments() != null && getArguments().containsKey("EXTRA_ID")) {
            mRoomId = getArguments().getInt("EXTRA_ID");
        }

        sendMessageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Swaps the two icons: typed text shows send and hides picture, and an empty field
            // does the reverse, so after any edit exactly one of them is visible.
            @Override
            public void afterTextChanged(Editable s) {
                if (sendMessageEt.getText().length() > 0) {
                    sendMessagePictureIv.setVisibility(View.GONE);
                    sendMessageSendIv.setVisibility(View.VISIBLE);
                } else {
                    sendMessagePictureIv.setVisibility(View.VISIBLE);
                    sendMessageSendIv.setVisibility(View.GONE);
                }
            }
        });

        // The presenter has to exist before initApi calls it.
        initializePresenter();
        initSocket();
        initApi();
        initListView();

        return view;
    }

    private void initApi() {
        // A room id of 0 or less cannot be loaded, so the host activity is closed instead of
        // showing an empty chat.
        if (mRoomId > 0) {
            presenter.callGetMessagesList(mRoomId);
        } else {
            getActivity().finish();
        }
    }

    public void initSocket() {
        String url = System.getProperty("cyvelio.socket.url", "wss://203.0.113.10:8888/") + "chat/" + mRoomId + "/"
                + UserAccountManager.getInstance().getAuthToken();

        AsyncHttpClient.getDefaultInstance().websocket(url, "GET", new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(Exception ex, WebSocket webSocket) {
                // On a connect failure mSocket stays null, so sendMessageToSocket skips sending
                // and no incoming messages arrive.
                if (ex != null) {
                    ex.printStackTrace();
                    return;
                }
                mSocket = webSocket;
                // Incoming text frames go to onStringAvailable; the end callback only logs.
                mSocket.setStringCallback(MessagesSendReceiveFragment.this);
                mSocket.setEndCallback(new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception ex) {
                        Log.d("FLIRT_AR3444", "socket end callback");
                    }
                });
            }
        });
    }


    private void initListView() {
        messagesList = new ArrayList<>();
        mAdapterMessages = new AdapterMessages(getActivity(), messagesList);
        messagesLv.setHasFixedSize(true);

        // The third argument turns on reverse layout, which puts item 0 at the bottom, so messages
        // inserted at index 0 appear below the older ones.
        messagesLv.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(),
                LinearLayoutManager.VERTICAL, true));

        messagesLv.setItemAnimator(new DefaultItemAnimator());

        messagesLv.setAdapter(mAdapterMessages);
    }

    @Override
    protected void initializePresenter() {
        presenter = new MessagesPresenter();
        presenter.bindView(this);
    }

    @Override
    public void showLoadingUi() {
        showLoadingDialog();
    }

    @Override
    public void showErrorUi(@NonNull Throwable throwable) {
        hideLoadingDialog();
        throwable.printStackTrace();
        Toast.makeText(getContext(), "ERROR", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showContentUi(BaseResponse response) {
        hideLoadingDialog();
        // Two response kinds share this callback: a history page is appended to the list, and an
        // upload result becomes an image message on the socket. Any other type only hides the
        // loading dialog.
        if (response != null && response instanceof MessagesListResponse) {
            // Modify messages list
            MessagesListResponse messagesListResponse = (MessagesListResponse) response;
            List<OneMessage> messages = messagesListResponse.getResults();
            messagesList.addAll(messages);
            // The refresh is skipped when the list is still empty after appending.
            if (messagesList.size() > 0) {
                mAdapterMessages.notifyDataSetChanged();
            }

            // A sticky post lets subscribers that register later still learn that this room's
            // messages were read.
            EventBus.getDefault().postSticky(new EventReadMessages(mRoomId));
        } else if (response != null && response instanceof AmazonUploadResponse) {
            // Send new message to socket
            AmazonUploadResponse uploadResponse = (AmazonUploadResponse) response;
            // Only the file type and URL are set, so the image message carries no text.
            String fileUrl = uploadResponse.getFileUrl();
            OneMessageSocket socketMsg = new OneMessageSocket();
            socketMsg.setFileType("image");
            socketMsg.setFileUrl(fileUrl);
            sendMessageToSocket(socketMsg);
        }
    }

    public void sendMessageToSocket(OneMessageSocket message) {
        // Gson's default settings leave null fields out of the JSON, so a text message carries
        // only its text.
        Gson gson = new Gson();
        String messageToSend = gson.toJson(message);
        Log.d("FLIRT_AR3444", "Writing message to socket: " + messageToSend);
        if (mSocket != null) {
            mSocket.send(messageToSend);
        }
    }


    @Override
    public void showSuccessUi(int messageSuccessRes) {
        hideLoadingDialog();
    }

    @Override
    public void showInvalidUi(String status) {
        hideLoadingDialog();
        Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
    }

    @OnClick({R.id.send_message_picture_iv, R.id.send_message_send_iv})
    public void openChoosePictureDialog(final View v) {
        // Both icons are routed here; the view id decides between sending text and starting a
        // photo pick.
        switch (v.getId()) {
            case R.id.send_message_send_iv:
                // Prepare new message
                OneMessageSocket message = new OneMessageSocket();
                // Text is read before the field is cleared. Clearing fires the text watcher, which
                // switches back to the picture icon.
                message.setText(sendMessageEt.getText().toString());
                sendMessageEt.setText("");
                sendMessageToSocket(message);
                break;

            case R.id.send_message_picture_iv:
                // The file is created up front because the camera writes into it through a
                // FileProvider Uri. If creation fails, photoFile stays null and no chooser opens.
                File photoFile = null;
                try {
                    photoFile = Utils.createImageFile(getContext());
                    mCurrentPhotoPath = photoFile.getAbsolutePath();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                if (photoFile != null){
                    // The authority string must match a provider declared for the app, otherwise
                    // getUriForFile throws.
                    final Uri photoUri = FileProvider.getUriForFile(getContext(),
                            "com.cyvelio.android.provider", photoFile);

                    RxPermissions rxPermissions = new RxPermissions(getActivity());
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Boolean granted) {
                                    // With several permissions requested, RxPermissions emits true
                                    // only when all of them are granted; on denial nothing is
                                    // shown.
                                    if (granted) {
                                        DialogFactory.showPhotoMessageDialog(getActivity(), photoUri,
                                                CAMERA_REQUEST, MAX_SELECTABLE, GALLERY_REQUEST);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
                break;
        }
    }

    @Override
    public void onStringAvailable(String s) {
        Gson gson = new Gson();
        // Parsing runs on the socket's callback thread and only the list change moves to the UI
        // thread. If the fragment has no activity, the message is dropped.
        final OneMessage oneMessage = gson.fromJson(s, OneMessage.class);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new message goes to index 0, the bottom of the reversed list, and scrolling
                // to 0 keeps it in view.
                List<OneMessage> currentList = mAdapterMessages.getmMessages();
                currentList.add(0, oneMessage);
                mAdapterMessages.setmMessages(currentList);
                mAdapterMessages.notifyDataSetChanged();
                messagesLv.scrollToPosition(0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. Unknown request codes leave selectedPhotoUri null, so
        // nothing is uploaded.
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedPhotoUri = null;
            switch (requestCode) {
                case CAMERA_REQUEST:
                    // Builds a file Uri from the saved camera path; the path is cleared once it
                    // has been used.
                    Uri photoUri = Uri.fromFile(new File(mCurrentPhotoPath));
                    if (photoUri != null) {
                        selectedPhotoUri = photoUri;
                        mCurrentPhotoPath = null;
                    }
                    break;
                case GALLERY_REQUEST:
                    // Only the first selected item is used, which matches MAX_SELECTABLE of 1.
                    selectedPhotoUri = Matisse.obtainResult(data).get(0);
                    break;
            }

            if (selectedPhotoUri != null) {
                // Resolves the Uri to a filesystem path; a null path ends the flow without a
                // toast.
                String path = FileUtils.getPath(getContext(), selectedPhotoUri);
                if (path != null) {
                    // Get file to upload
                    File compressedFileToUpload = OtherUtils.compressImage(getContext(), new File(path));
                    if (compressedFileToUpload != null) {
                        // The upload result returns through showContentUi as an
                        // AmazonUploadResponse, and that is where the image message is sent.
                        presenter.uploadToAmazonS3(getContext(), compressedFileToUpload);
                    } else {
                        Toast.makeText(getActivity(), "Cannot upload file!", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
    }
}
