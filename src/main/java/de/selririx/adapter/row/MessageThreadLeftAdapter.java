/*
 * Binds a received message row in a thread, shown either as text or as a picture, together with
 * the sender's avatar, an optional timestamp and a whisper countdown. createView inflates the row,
 * keeps its child views in a MarkedImageHolder set as the view tag, and sets the shared minimum
 * picture size. bindView reads that tag back, so it needs a view made by createView. bindView then
 * sends taps and long presses to the owning MessageThreadFragment.
 */
package de.selririx.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.adapter.MessageThreadAdapter;
import de.selririx.fragment.MessageThreadFragment;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.model.ImageSize;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Utils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.MarkImageView;
import de.selririx.widget.WyImageView;

public class MessageThreadLeftAdapter {

    /**
     * Smallest picture side in pixels, a quarter of the screen width, shared by every row; it is
     * written only in createView, so it is 0 until a row has been created.
     */
    private static int minSize = 0;

    public static void bindView(final MessageThreadFragment fragment, View container, final PrivateMsgInfo info, final int pos, long id){

        MarkedImageHolder holder = (MarkedImageHolder) container.getTag();
        holder.titleView.setText(info.getText());

        if(info.getFromUser() != null && info.getFromUser().getAvatar() != null){
            String headerImg = info.getFromUser().getAvatar().buildUrl(ImageSize.Image_200);
            // The avatar URL is reset only when it differs from the one shown, so rebinding a row
            // does not reload the same image.
            if(!StringUtils.isEqual(headerImg,holder.markView.getUrl())){
                holder.markView.setUrl(headerImg);
            }
        } else {
            holder.markView.setImageResource(R.drawable.default_avater);
        }

        holder.titleView.setSingleLine(false);
        // Avatar taps open the sender's detail page only outside official threads and not while
        // recording; the last argument is true when the thread is not a group chat.
        if(!fragment.isOffical()){
            holder.markView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!fragment.isRecording() && info.getFromUser() != null){
                        UserDetailFragment.start(fragment.getActivity(),v,info.getFromUser().getId(),false,!fragment.isGroupChat());
                    }
                }
            });
        }

        // Types 1 and 5 are text: both views fill the parent, the image view shows only the
        // message background colour, and its max bounds are lifted so it can grow with the text.
        if(info.getType() == 1 || info.getType() == 5){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            holder.titleView.setText(info.getText());
            holder.titleView.setLayoutParams(params);
            holder.imageView.setImageResource(R.color.message_image_background);
            holder.imageView.setLayoutParams(params);
            holder.imageView.setMaxHeight(Integer.MAX_VALUE);
            holder.imageView.setMaxWidth(Integer.MAX_VALUE);
            holder.imageView.setUrl("");
        } else if(info.getType() == 2 || info.getType() == 6){
            holder.titleView.setText(null);
            int halfScreenWidth = ViewUtils.getScreenWidth(AppContext.getContext()) >> 1;
            // A picture whose longer side fits in half the screen keeps its size, e.g. on a 1080
            // px screen (half 540, minimum 270) a 200×100 picture becomes 270×270.
            if(Math.max(info.getImage().getWidth(),info.getImage().getHeight()) <= halfScreenWidth){
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(info.getImage().getWidth(),info.getImage().getHeight());
                if(params.width < minSize){
                    params.width = minSize;
                }
                if(params.height < minSize){
                    params.height = minSize;
                }
                holder.imageView.setLayoutParams(params);

                String imageUrl = info.getImage().buildUrl(ImageSize.Image_480,false,true);
                if(!StringUtils.isEqual(imageUrl,holder.imageView.getUrl())){
                    holder.imageView.setUrl(imageUrl);
                }
                holder.titleView.setLayoutParams(params);
            } else if(info.getImage().getHeight() < info.getImage().getWidth()){
                //宽>高
                int height = (int)(halfScreenWidth * (info.getImage().getHeight() / (info.getImage().getWidth()*1.0f )));
                // Wider than tall: width is half the screen and height follows the ratio, e.g.
                // 1000×500 gives 540×270.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(halfScreenWidth,height);
                if(params.width < minSize){
                    params.width = minSize;
                }
                if(params.height < minSize){
                    params.height = minSize;
                }
                holder.imageView.setLayoutParams(params);

                holder.imageView.setUrl(info.getImage().buildUrl(ImageSize.Image_480,false,true));
                holder.titleView.setLayoutParams(params);
            } else if(info.getImage().getHeight() == info.getImage().getWidth()){
                // Square pictures larger than half the screen become a half-screen square, e.g.
                // 540×540.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(halfScreenWidth,halfScreenWidth);
                if(params.width < minSize){
                    params.width = minSize;
                }
                if(params.height < minSize){
                    params.height = minSize;
                }
                holder.imageView.setLayoutParams(params);

                holder.imageView.setUrl(info.getImage().buildUrl(ImageSize.Image_480,false,true));
                holder.titleView.setLayoutParams(params);
            } else{
                // Taller than wide: height is half the screen and width follows the ratio, e.g.
                // 500×1000 gives 270×540.
                int width = (int)(halfScreenWidth * (info.getImage().getWidth() / (info.getImage().getHeight()*1.0f )));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,halfScreenWidth);
                if(params.width < minSize){
                    params.width = minSize;
                }
                if(params.height < minSize){
                    params.height = minSize;
                }
                holder.imageView.setLayoutParams(params);
                holder.imageView.setUrl(info.getImage().buildUrl(ImageSize.Image_480,false,true));
                holder.titleView.setLayoutParams(params);
            }
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onMessageClick(v, pos, info);
            }
        });

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fragment.onMessageLongClick(v, pos, info);
                // Returning true consumes the long press so no tap follows it.
                return true;
            }
        });

        if(info.isShowTime()){
            holder.subtitleView.setText(Utils.formatTime(info.getCreateTime()));
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        // The whisper countdown is drawn by MessageThreadAdapter into the row's separate time
        // view.
        MessageThreadAdapter.updateWhisperCountdown(fragment,info,holder.timeView,true);
    }

    public static View createView(Context context){
        // Recomputed on each row creation so minSize follows the current screen width.
        minSize = ViewUtils.getScreenWidth(AppContext.getContext()) >> 2;
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.message_thread_left_pic,null);
        MarkedImageHolder holder = new MarkedImageHolder();
        holder.imageView = (WyImageView) view.findViewById(R.id.cover);
        holder.titleView = (TextView) view.findViewById(R.id.text);
        holder.subtitleView = (TextView) view.findViewById(R.id.time);
        holder.markView = (MarkImageView) view.findViewById(R.id.mark);
        holder.timeView = (TextView) view.findViewById(R.id.f_time);
        view.setTag(holder);
        return view;
    }

}
