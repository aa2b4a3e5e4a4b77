package com.valmelor.realsdk.ui.message;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipelistview.BaseSwipeListAdapter;
import com.baoyz.swipelistview.SwipeMenu;
import com.baoyz.swipelistview.SwipeMenuCreator;
import com.baoyz.swipelistview.SwipeMenuItem;
import com.baoyz.swipelistview.SwipeMenuListView;
import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.api.RequestBuilder;
import com.valmelor.realsdk.api.service.AccountServiceCall;
import com.valmelor.realsdk.base.SdkWebFragment;
import com.valmelor.realsdk.bean.Bean;
import com.valmelor.realsdk.bean.Message;
import com.valmelor.realsdk.bridge.SdkFlags;
import com.valmelor.realsdk.butterknife.binding.ViewBinder;
import com.valmelor.realsdk.butterknife.annotation.OnClick;
import com.valmelor.realsdk.butterknife.annotation.UILayout;
import com.valmelor.realsdk.butterknife.annotation.UIView;
import com.valmelor.realsdk.dialog.LoadingDialog;
import com.valmelor.realsdk.downloader.util.TimeFormatter;
import com.valmelor.realsdk.retrofit.ApiFactory;
import com.valmelor.realsdk.ui.message.presenter.MessagePresenter;
import com.valmelor.realsdk.ui.message.presenter.contract.MessageListView;
import com.valmelor.realsdk.util.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@UILayout(R.layout.act_message_list)
public class MessageListActivity extends SdkWebFragment implements MessageListView {

    @UIView(R.id.listView)
    SwipeMenuListView listView;
    private List<Message> unreadMessages = new ArrayList<>();
    private boolean unreadLoadedAll = false;
    private View unreadFootView;
    private MessagePresenter presenter;
    private BaseSwipeListAdapter unreadAdapter;
    private LoadingDialog loadingDialog;
    ViewBinder binder;
    @UIView(R.id.emptyLayout)
    View emptyLayout;
    @UIView(R.id.emptyLayout1)
    View emptyLayout1;
    @UIView(R.id.loadLayout)
    View loadLayout;
    @UIView(R.id.loadLayout1)
    View loadLayout1;
    @UIView(R.id.loadLayout2)
    View loadLayout2;
    @UIView(R.id.reloadLayout)
    View reloadLayout;
    @UIView(R.id.reloadLayout1)
    View reloadLayout1;
    @UIView(R.id.reloadLayout2)
    View reloadLayout2;
    @UIView(R.id.webView)
    WebView webView;
    @UIView(R.id.listView1)
    SwipeMenuListView listView1;
    @UIView(R.id.listContainer)
    RelativeLayout listContainer;
    @UIView(R.id.unreadMessage)
    RelativeLayout unreadMessage;
    @UIView(R.id.readedMessage)
    RelativeLayout readedMessage;
    private List<Message> readedMessages = new ArrayList<>();
    private boolean readedLoadedAll = false;
    private View readedFootView;
    private BaseSwipeListAdapter readedAdapter;
    private String messageContent = "";
    private boolean readedNotRequested = true;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        binder = ViewBinder.bind(this);
        setUpSwipeMenus();
        unreadFootView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
        readedFootView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
        presenter = new MessagePresenter<>();
        presenter.attachView(this);
        presenter.loadUnreadMessages("1");
        copyAssetFile("base.css");
        copyAssetFile("ic_dot.png");
        copyAssetFile("message.html");
        setupWebView(webView);
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    private void setUpSwipeMenus() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                openItem.setBackground(new ColorDrawable(0xffebecf4));
                openItem.setWidth(DensityUtil.dp2px(73.0F));
                openItem.setTitle("标记已读");
                openItem.setTitleSize(13);
                openItem.setTitleColor(0xff555555);
                menu.addMenuItem(openItem);
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(0xff34c083));
                deleteItem.setWidth(DensityUtil.dp2px(49.0F));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(13);
                deleteItem.setTitleColor(0xffffffff);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != unreadFootView) {
                    showMessageDetail(unreadMessages.get(position), unreadAdapter);
                }
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        markMessageRead(position);
                        break;
                    case 1:
                        deleteUnreadMessage(position);
                        break;
                }
                return false;
            }
        });

        SwipeMenuCreator creator1 = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(0xff34c083));
                deleteItem.setWidth(DensityUtil.dp2px(49.0F));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(13);
                deleteItem.setTitleColor(0xffffffff);
                menu.addMenuItem(deleteItem);
            }
        };
        listView1.setMenuCreator(creator1);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != readedFootView) {
                    showMessageDetail(readedMessages.get(position), readedAdapter);
                }
            }
        });
        listView1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        deleteReadedMessage(position);
                        break;
                    case 1:
                        deleteUnreadMessage(position);
                        break;
                }
                return false;
            }
        });
    }

    private void deleteReadedMessage(final int position) {
        showWaitingDialog();
        AccountServiceCall accountServiceCall = ApiFactory.create(AccountService.class).getService();
        accountServiceCall
                .deleteMessage(RequestBuilder.deleteMessageParams(readedMessages.get(position).id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bean>() {
                    @Override
                    public void call(Bean bean) {
                        dismissLoadingDialog();
                        if (bean != null) {
                            if (bean.code() == 0) {
                                readedMessages.remove(position);
                                readedAdapter.notifyDataSetChanged();
                                if (readedMessages.size() == 0) {
                                    loadLayout1.setVisibility(View.VISIBLE);
                                    emptyLayout1.setVisibility(View.VISIBLE);
                                    reloadLayout1.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(getActivity(), bean.message(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingDialog();
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @OnClick(R.id.backToUser)
    void onBackToUserClick() {
        if (findViewById(R.id.webLayout).getVisibility() != View.VISIBLE) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        } else {
            findViewById(R.id.webLayout).setVisibility(View.GONE);
            findViewById(R.id.listLayout).setVisibility(View.VISIBLE);
        }
    }

    private void showMessageDetail(final Message message, final BaseSwipeListAdapter adapter) {
        findViewById(R.id.webLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.listLayout).setVisibility(View.GONE);
        AccountServiceCall accountServiceCall = ApiFactory.create(AccountService.class).getService();
        accountServiceCall
                .messageDetail(RequestBuilder.messageDetailParams(message.id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bean<Message>>() {
                    @Override
                    public void call(Bean<Message> bean) {
                        if (bean != null) {
                            if (bean.code() == 0) {
                                if (message.isread.equals("0")) {
                                    message.isread = "1";
                                    adapter.notifyDataSetChanged();
                                    GameSdkDelegate.defaultSDK().setMessageCount(GameSdkDelegate.defaultSDK().getMessageCount() - 1);
                                }
                                loadLayout2.setVisibility(View.GONE);
                                reloadLayout2.setVisibility(View.GONE);
                                messageContent = bean.data().content;
                                webView.loadUrl("file://" + getActivity().getFilesDir().getAbsolutePath() + File.separator + "XKSDK" + File.separator + "message.html");
                            } else {
                                Toast.makeText(getActivity(), bean.message(), Toast.LENGTH_SHORT).show();
                                reloadLayout2.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        reloadLayout2.setVisibility(View.VISIBLE);
                    }
                });
    }

    private static void addUnlisted(List<Message> messages, List page) {
        for (Object item : page) {
            boolean listed = false;
            for (Message message : messages) listed |= message.id.equals(((Message) item).id);
            if (!listed) messages.add((Message) item);
        }
    }

    private void copyAssetFile(String filename) {
        try {
            String dirPath = getActivity().getFilesDir().getAbsolutePath() + File.separator + "XKSDK" + File.separator;
            new File(dirPath).mkdirs();
            File file = new File(dirPath + filename);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            try (OutputStream myOutput = new FileOutputStream(dirPath + filename);
                 InputStream myInput = getAssets().open("web/" + filename)) {
                byte[] buffer = new byte[1024];
                int length = myInput.read(buffer);
                while (length > 0) {
                    myOutput.write(buffer, 0, length);
                    length = myInput.read(buffer);
                }
                myOutput.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.finishPlay)
    void onFinishClicked() {
        SdkFlags.userFinished = true;
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onPayCancel() {

    }

    @Override
    public void onPayFail(String msg) {

    }

    @Override
    public void onPaySuccess() {
    }

    private void showWaitingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity()).setMessage("通讯中");
        }
        loadingDialog.show();
    }

    private void markMessageRead(final int position) {
        showWaitingDialog();
        AccountServiceCall accountServiceCall = ApiFactory.create(AccountService.class).getService();
        accountServiceCall
                .readMessage(RequestBuilder.readMessageParams(unreadMessages.get(position).id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bean>() {
                    @Override
                    public void call(Bean bean) {
                        dismissLoadingDialog();
                        if (bean != null) {
                            if (bean.code() == 0) {
                                unreadMessages.remove(position);
                                unreadAdapter.notifyDataSetChanged();
                                if (unreadMessages.size() == 0) {
                                    loadLayout.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    reloadLayout.setVisibility(View.GONE);
                                }
                                GameSdkDelegate.defaultSDK().setMessageCount(GameSdkDelegate.defaultSDK().getMessageCount() - 1);
                            } else {
                                Toast.makeText(getActivity(), bean.message(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingDialog();
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void deleteUnreadMessage(final int position) {
        showWaitingDialog();
        AccountServiceCall accountServiceCall = ApiFactory.create(AccountService.class).getService();
        accountServiceCall
                .deleteMessage(RequestBuilder.deleteMessageParams(unreadMessages.get(position).id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bean>() {
                    @Override
                    public void call(Bean bean) {
                        dismissLoadingDialog();
                        if (bean != null) {
                            if (bean.code() == 0) {
                                unreadMessages.remove(position);
                                unreadAdapter.notifyDataSetChanged();
                                if (unreadMessages.size() == 0) {
                                    loadLayout.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    reloadLayout.setVisibility(View.GONE);
                                }
                                GameSdkDelegate.defaultSDK().setMessageCount(GameSdkDelegate.defaultSDK().getMessageCount() - 1);
                            } else {
                                Toast.makeText(getActivity(), bean.message(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingDialog();
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void fillData(List list) {
        if (list == null || list.size() != 20) {
            ((TextView) ((ViewGroup) unreadFootView).getChildAt(0)).setText("已加载全部数据");
            unreadLoadedAll = true;
        }
        if (listView.getAdapter() == null) {//第一次加载数据
            listView.addFooterView(unreadFootView);
            if (list == null || list.size() == 0) {//没有数据
                emptyLayout.setVisibility(View.VISIBLE);
                unreadLoadedAll = true;
            } else {
                unreadMessages.addAll(list);
                loadLayout.setVisibility(View.GONE);
                unreadAdapter = new BaseSwipeListAdapter() {
                    @Override
                    public int getCount() {
                        return unreadMessages.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_message, null);
                        }
                        ImageView imageView = convertView.findViewById(R.id.imageView);
                        TextView titleView = convertView.findViewById(R.id.titleView);
                        TextView timeView = convertView.findViewById(R.id.timeView);
                        TextView descpView = convertView.findViewById(R.id.descpView);

                        Message message = unreadMessages.get(position);
                        if (message.isread.equals("1")) {
                            imageView.setAlpha(0.6f);
                            titleView.setTextColor(0xffa2a2a2);
                            descpView.setTextColor(0xffb2b2b2);
                        } else {
                            imageView.setAlpha(1.0f);
                            titleView.setTextColor(0xff454545);
                            descpView.setTextColor(0xff656565);
                        }
                        titleView.setText(message.title);
                        timeView.setText(TimeFormatter.format(message.createtime));
                        descpView.setText(message.desc);

                        return convertView;
                    }
                };
                listView.setAdapter(unreadAdapter);
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !unreadLoadedAll) {
                            presenter.loadUnreadMessages((unreadMessages.size() / 20 + 1) + "");
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
            }
        } else {
            // After a read or delete the page asked for again starts with messages already listed
            addUnlisted(unreadMessages, list);
            unreadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fillError() {
        if (unreadMessages.size() == 0) {
            reloadLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.reload)
    void reloadClick() {
        reloadLayout.setVisibility(View.GONE);
        presenter.loadUnreadMessages("1");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url.startsWith("file")) {
            view.loadUrl("javascript:insert('" + toJsStringContent(messageContent) + "')");
        }
    }

    private static String toJsStringContent(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x7f || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @OnClick(R.id.nullThing)
    void onNullThingClicked() {
    }

    @Override
    public void fillReadData(List list) {
        if (list == null || list.size() != 20) {
            ((TextView) ((ViewGroup) readedFootView).getChildAt(0)).setText("已加载全部数据");
            readedLoadedAll = true;
        }
        if (listView1.getAdapter() == null) {//第一次加载数据
            listView1.addFooterView(readedFootView);
            if (list == null || list.size() == 0) {//没有数据
                emptyLayout1.setVisibility(View.VISIBLE);
                readedLoadedAll = true;
            } else {
                readedMessages.addAll(list);
                loadLayout1.setVisibility(View.GONE);
                readedAdapter = new BaseSwipeListAdapter() {
                    @Override
                    public int getCount() {
                        return readedMessages.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_message, null);
                        }
                        ImageView imageView = convertView.findViewById(R.id.imageView);
                        TextView titleView = convertView.findViewById(R.id.titleView);
                        TextView timeView = convertView.findViewById(R.id.timeView);
                        TextView descpView = convertView.findViewById(R.id.descpView);

                        Message message = readedMessages.get(position);
                        if (message.isread.equals("1")) {
                            imageView.setAlpha(0.6f);
                            titleView.setTextColor(0xffa2a2a2);
                            descpView.setTextColor(0xffb2b2b2);
                        } else {
                            imageView.setAlpha(1.0f);
                            titleView.setTextColor(0xff454545);
                            descpView.setTextColor(0xff656565);
                        }
                        titleView.setText(message.title);
                        timeView.setText(TimeFormatter.format(message.createtime));
                        descpView.setText(message.desc);

                        return convertView;
                    }
                };
                listView1.setAdapter(readedAdapter);
                listView1.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !readedLoadedAll) {
                            presenter.loadReadedMessages((readedMessages.size() / 20 + 1) + "");
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
            }
        } else {
            // After a delete the page asked for again starts with messages already listed
            addUnlisted(readedMessages, list);
            readedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fillReadError() {
        if (readedMessages.size() == 0) {
            reloadLayout1.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.reload1)
    void reload1Click() {
        reloadLayout1.setVisibility(View.GONE);
        presenter.loadReadedMessages("1");
    }

    @OnClick(R.id.unreadMessage)
    void onUnReadMessageClicked(ViewGroup viewGroup) {
        if (listContainer.getChildAt(0).getVisibility() != View.VISIBLE) {
            listContainer.getChildAt(1).setVisibility(View.GONE);
            listContainer.getChildAt(0).setVisibility(View.VISIBLE);
            ((TextView) unreadMessage.getChildAt(0)).setTextColor(0xff34c083);
            unreadMessage.getChildAt(1).setVisibility(View.VISIBLE);
            ((TextView) readedMessage.getChildAt(0)).setTextColor(0xff454545);
            readedMessage.getChildAt(1).setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.readedMessage)
    void onReadedMessageClicked(ViewGroup viewGroup) {
        if (listContainer.getChildAt(1).getVisibility() != View.VISIBLE) {
            listContainer.getChildAt(0).setVisibility(View.GONE);
            listContainer.getChildAt(1).setVisibility(View.VISIBLE);
            ((TextView) readedMessage.getChildAt(0)).setTextColor(0xff34c083);
            readedMessage.getChildAt(1).setVisibility(View.VISIBLE);
            ((TextView) unreadMessage.getChildAt(0)).setTextColor(0xff454545);
            unreadMessage.getChildAt(1).setVisibility(View.GONE);
            if (readedNotRequested) {
                readedNotRequested = false;
                presenter.loadReadedMessages("1");
            }
        }
    }
}
