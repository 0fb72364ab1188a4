/*
 * Renders chat messages in a RecyclerView, with one view type per registered rich message handler.
 * ItemTypeRegistry numbers the handler keys from 0 in the map's iteration order. getViewType maps
 * a message's cmd to that number, and createViewHolder turns the number back into a handler,
 * wrapping the handler's view in a BaseIMItemView. Each MessageViewHolder keeps its handler and
 * passes every bound message first to the item frame and then to that handler.
 */
package net.dravoza.app.im.gui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.im.emotion.MessageHandlerRegistry;
import net.dravoza.app.im.message.handler.ViewMessageHandler;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.view.BaseIMItemView;

/**
 * Desc: 聊天消息适配器
 */

public class MessageAdapter extends NormalRecyclerViewAdapter<RecyclerView.ViewHolder, BaseMessageBean> {

    /**
     * A static list of cmd names, filled once when the class loads and returned by getCmdTypes.
     */
    private static List<String> cmdTypes = new ArrayList<>();
    private ItemTypeRegistry registry;

    static {
        cmdTypes.add("text");
        cmdTypes.add("evaluateReply");
        cmdTypes.add("order");
        cmdTypes.add("endConversation");
        cmdTypes.add("queueLength");
        cmdTypes.add("enterQueue");
        cmdTypes.add("updateQueueIndex");
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder<BaseMessageBean>)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public static List<String> getCmdTypes(){
        return cmdTypes;
    }

    public MessageAdapter(Context context, List dataList) {
        super(context, dataList);
        // This is the shared registry singleton. createHolder fetches it again through getInstance
        // and so gets the same object.
        registry = ItemTypeRegistry.getInstance();
    }

    public BaseViewHolder<BaseMessageBean> createHolder(final ViewGroup parent, final int viewType) {
        return ItemTypeRegistry.getInstance().createViewHolder(viewType,mContext);
    }

    public void bindHolder(final BaseViewHolder<BaseMessageBean> holder, int position) {
        // Stores the current adapter position on the message before binding, so the bean carries
        // its row index.
        mData.get(position).setSn(position);
        holder.setData(mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        // A linear search over the registry keys. A cmd with no matching key falls back to type 0,
        // the first handler in key order. For example, with keys {0:"text", 1:"order"} a message
        // whose cmd is "order" gets type 1.
        for (int i = 0; i < registry.getTypeKeys().size(); i++) {
            if(mData.get(position).getPayload().getCmd().equals(registry.getTypeKeys().get(i))){
                return i;
            }
        }
        return 0;
    }

    public static class ItemTypeRegistry {

        private static ItemTypeRegistry instance;

        /**
         * The registry is created lazily on the first call and reused afterwards. The key
         * numbering is therefore fixed by the handlers registered at that moment.
         */
        public static ItemTypeRegistry getInstance(){
            if(instance == null){
                instance = new ItemTypeRegistry();
            }
            return instance;
        }

        private SparseArray<String> typeKeys = new SparseArray<>();

        public SparseArray<String> getTypeKeys(){
            return typeKeys;
        }

        public ItemTypeRegistry() {
            initTypeKeys();
        }

        private void initTypeKeys() {
            int index = 0;
            // Index i is the i-th key in keySet order. This keeps the keys at 0..n-1 with no gaps,
            // so getViewType can scan them with get(i).
            for (String key : MessageHandlerRegistry.getInstance().getRichHandlers().keySet()) {
                typeKeys.put(index, key);
                index++;
            }
        }

        public BaseViewHolder<BaseMessageBean> createViewHolder(int viewType, Context context) {
            ViewMessageHandler richHandler = MessageHandlerRegistry.getInstance().getRichHandlers().get(typeKeys.get(viewType));
            BaseIMItemView contentView = new BaseIMItemView(context);
            try {
                // A new handler instance is made per holder through its no-argument constructor,
                // so view state a handler keeps is not shared between rows. If reflection throws,
                // the registered handler itself is used instead.
                ViewMessageHandler instanceHandler = richHandler.getClass().newInstance();
                contentView.setContentView(instanceHandler.createView(context));
                return new MessageViewHolder(instanceHandler, contentView);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return new MessageViewHolder(richHandler, contentView);
        }

    }

    private static class MessageViewHolder extends BaseViewHolder {

        private ViewMessageHandler handler;

        @Override
        public void setData(Object data) {
            bindMessage((BaseMessageBean) data);
        }

        public MessageViewHolder(ViewMessageHandler handler, View itemView) {
            super(itemView);
            this.handler = handler;
        }

        public void bindMessage(BaseMessageBean message) {
            ((BaseIMItemView) itemView).bindMessage(message, handler);
            handler.bindMessage(message);
        }

    }
}
