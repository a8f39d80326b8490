/*
 * Shows the user's notices in a pull-to-refresh list backed by MessageViewModel. The fragment
 * wires list events to the view model and renders whatever its LiveData emits. The first load and
 * every refresh call loadMessages, and each emitted list replaces the adapter's data. Tapping a
 * row first reports it as read to the server. On that response the row is marked read locally, so
 * its red dot disappears, and its url, if any, is opened through UrlRouter. The view model must
 * exist before onActivityCreated reads mViewModel.
 */
package com.oblafen.ui.user.message;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.base.BaseViewHolder;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.http.BaseRequest;
import com.oblafen.model.entity.MessageEntity;
import com.oblafen.ui.R;
import com.oblafen.util.UrlRouter;
import com.oblafen.util.DateUtils;
import com.oblafen.widget.refresh.RefreshHelper;

public class MessageCenterFragment extends BaseLiveDataFragment<MessageViewModel> {

    private MessageAdapter messageAdapter;
    private RefreshHelper listHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs here, before onActivityCreated, because that method uses mViewModel to register
        // observers and start the first load.
        initViewModel(MessageViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the shared list layout; RefreshHelper looks up its own views inside it, so
        // bindView must run before setup.
        View view = inflater.inflate(R.layout.recyclerview, container, false);
        listHelper = new RefreshHelper();
        listHelper.bindView(view);
        listHelper.setLoadMoreEnabled(true);
        listHelper.setRefreshEnabled(true);
        // setup comes after the enable flags so the helper starts with both refresh and load-more
        // configured.
        listHelper.setup();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(R.string.text_message_center);
        messageAdapter = new MessageAdapter();
        listHelper.setAdapter(messageAdapter);
        // The server is told first. The read flag, the red dot and navigation change only inside
        // the success callback, so a row appears read only after readNotice has answered.
        messageAdapter.setOnItemClickListener((adapter, view, i) -> {
            MessageEntity messageEntity = (MessageEntity) messageAdapter.getItem(i);
            setProgressVisible(true);
            mViewModel.readNotice(messageEntity.id, response ->{
                setProgressVisible(false);
                messageEntity.read = true;
                // Also marks the message read by its _messageId, a different key from the notice
                // id sent above. The response of this call is ignored.
                mViewModel.readMessage(messageEntity._messageId);
                // Redraws all rows so bindItem hides this row's red dot now that read is true.
                messageAdapter.notifyDataSetChanged();

                //router message.
                if(!TextUtils.isEmpty(messageEntity.url)){
                    // The entry's url is joined to the host from message_scheme_host through
                    // BaseRequest's builder before it is routed.
                    UrlRouter.open(getContext(), BaseRequest.builder().headUrl(getContext().getString(R.string.message_scheme_host)).url(messageEntity.url).getUrl(false));
                }
            });
        });
        listHelper.setOnRefreshListener(refreshLayout -> {
            mViewModel.loadMessages();
        });
        // Load-more ends up off: this runs after onCreateView enabled it, so only pull-to-refresh
        // remains active.
        listHelper.setLoadMoreEnabled(false);
        // Both observers hide the progress indicator and stop both the refresh and load-more
        // animations, whichever one started the request. This observer replaces the whole list;
        // the other one appends.
        mViewModel.getMessages().observe(this, notices -> {
                    setProgressVisible(false);
                    listHelper.finishRefresh();
                    listHelper.finishLoadMore();
                    messageAdapter.setNewData(notices);
                }
        );
        mViewModel.getMoreMessages().observe(this, notices -> {
            setProgressVisible(false);
            listHelper.finishRefresh();
            listHelper.finishLoadMore();
            messageAdapter.addData(notices);
        });
        // The first load shows the progress indicator, which the messages observer hides when the
        // list arrives.
        setProgressVisible(true);
        mViewModel.loadMessages();
    }

    class MessageAdapter extends BaseQuickAdapter<MessageEntity, BaseViewHolder> {

        public MessageAdapter() {
            super(R.layout.item_message_center);
        }

        @Override
        protected void convert(BaseViewHolder helper, MessageEntity item) {
            // The cast lets bindItem use the setTextView and findViewById helpers of the app's own
            // holder type.
            bindItem((com.oblafen.base.BaseViewHolder) helper, item);
        }

        protected void bindItem(com.oblafen.base.BaseViewHolder holder, MessageEntity item) {
            holder.setTextView(R.id.text_title, item.title == null?"":item.title);
            holder.setTextView(R.id.text_content, item.content == null ? "" : item.content);
            // The time is shown as month/day hour:minute; for example, a timestamp on 5 March at
            // 14:07 renders as 03/05 14:07.
            holder.setTextView(R.id.text_time, DateUtils.format(item.createTimestamp, "MM/dd HH:mm"));
            View v = holder.findViewById(R.id.view_red_dot);
            if(v != null){
                // The red dot is shown only for unread items.
                v.setVisibility(item.read? View.GONE: View.VISIBLE);
            }
            AppCompatImageView iv = (AppCompatImageView) holder.findViewById(R.id.icon);
            if(iv != null){
                // The icon is made visible first because rows are recycled, and a holder whose
                // previous item had an unknown type was left hidden. Types other than the three
                // listed hide the icon.
                iv.setVisibility(View.VISIBLE);

                if("activity".equals(item.noticeType)){
                    iv.setImageResource(R.drawable.vector_message_activity);
                }else if("upgrade".equals(item.noticeType)){
                    iv.setImageResource(R.drawable.vector_message_system);
                }else if("orderchange".equals(item.noticeType)){
                    iv.setImageResource(R.drawable.vector_message_order);
                }else{
                    iv.setVisibility(View.GONE);
                }
            }
        }
    }
}
