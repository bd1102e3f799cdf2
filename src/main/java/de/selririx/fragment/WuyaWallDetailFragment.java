/*
 * Shows one wall fetched by id through the shared WallRequest, then lets the user join the wall's
 * group chat. The id and the from-chat flag come from the arguments written by start().
 * onCreateView builds the views with the join button hidden and starts the load, and the success
 * callback fills the views, stores the wall and reveals the button. Joining posts with the stored
 * wall's chat session, marks the joined-walls page for reload and opens the group thread.
 */
package de.selririx.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.WuyaWallRequest;
import de.selririx.fragment.base.WyFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.ImageSize;
import de.selririx.model.Meta;
import de.selririx.model.WuyaWallInfo;
import de.selririx.service.ActionBarService;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.Toaster;
import de.selririx.utils.Utils;
import de.selririx.widget.WyImageView;

/**
 * One wall: GET act/wall/detail (wall). Opened from the wall list it offers to join the wall's
 * group chat (POST chat/group/join, session); opened from that chat it only shows the wall.
 */
public class WuyaWallDetailFragment extends WyFragment {

    private String wallId;
    private boolean fromChat;
    /**
     * Null until the detail load succeeds; joinGroup and the title read it.
     */
    private WuyaWallInfo wall;

    private WyImageView imageView;
    private TextView nameText;
    private TextView timeText;
    private TextView descText;
    private View joinButton;

    public static void start(Activity activity, View view, String wallId, boolean fromChat) {
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate.
        args.putString("argument_wall_id", wallId);
        args.putBoolean("argument_from_chat", fromChat);
        FragmentUtils.startFragmentFromView(activity, WuyaWallDetailFragment.class, args, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wallId = getArguments().getString("argument_wall_id");
        fromChat = getArguments().getBoolean("argument_from_chat");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wuya_wall_detail, container, false);
        imageView = (WyImageView) view.findViewById(R.id.wall_image);
        nameText = (TextView) view.findViewById(R.id.wall_name);
        timeText = (TextView) view.findViewById(R.id.wall_time);
        descText = (TextView) view.findViewById(R.id.wall_desc);
        joinButton = view.findViewById(R.id.wall_join);
        // Kept hidden until a wall is loaded, which keeps joinGroup from running while wall is
        // still null.
        joinButton.setVisibility(View.GONE);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinGroup(v);
            }
        });
        // Starting the load from onCreateView means a recreated view sends the request again.
        loadWall();
        return view;
    }

    private void loadWall() {
        WuyaWallAllFragment.WallRequest request = new WuyaWallAllFragment.WallRequest(getActivity(), getLoaderManager(),
                R.id.request_id_wuya_wall, "act/wall/detail", new AbstractApiCallbacks<BaseResponse<WuyaWallInfo>>() {
            @Override
            protected void onSuccess(BaseResponse<WuyaWallInfo> response) {
                // The parser puts the single wall in as the only list item; an empty or missing
                // list leaves the screen blank.
                if (response != null && response.getItems() != null && !response.getItems().isEmpty()) {
                    // The response timestamp is passed as serverTime, so the start and end are
                    // formatted relative to it.
                    showWall(response.getItems().get(0), getTimestamp());
                }
            }

            @Override
            protected void onFailure(ApiResponse<BaseResponse<WuyaWallInfo>> response) {
                ResponseMessage.showResponseMessage(AppContext.getContext(), response);
            }
        });
        request.getParams().addParam("wall", wallId);
        request.restartLoader();
    }

    private void showWall(WuyaWallInfo info, long serverTime) {
        wall = info;
        nameText.setText(getString(R.string.wall_detail_name) + " " + info.getName());
        timeText.setText(getString(R.string.wall_detail_start) + " " + Utils.formatTimeRelative(info.getStart(), serverTime)
                + "  " + getString(R.string.wall_detail_end) + " " + Utils.formatTimeRelative(info.getEnd(), serverTime));
        descText.setText(getString(R.string.wall_detail_description) + " " + info.getDesc());
        // Without an image, the image view keeps whatever it showed before.
        if (info.getImage() != null) {
            imageView.setUrl(info.getImage().buildUrl(ImageSize.Image_640));
        }
        // The button becomes visible only here, and only when the screen was not opened from the
        // chat.
        joinButton.setVisibility(fromChat ? View.GONE : View.VISIBLE);
        // Refreshing the action bar picks up the wall's name as the title now that wall is set.
        ActionBarService.getInstance(getActivity()).refresh();
    }

    private void joinGroup(final View source) {
        new WuyaWallRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<Meta>() {
            @Override
            protected void onSuccess(Meta meta) {
                Toaster.show(AppContext.getContext(), R.string.msg_join_success);
                // Flags the joined-walls page so its next onResume reloads.
                WuyaWallMineFragment.markNeedsRefresh();
                // The request may finish after the fragment has left its activity; the chat is
                // then not opened, but the toast and the reload flag still take effect.
                if (getActivity() != null) {
                    MessageGroupThreadFragment.start(getActivity(), source, wall);
                }
            }

            @Override
            protected void onFailure(ApiResponse<Meta> response) {
                ResponseMessage.showResponseMessage(AppContext.getContext(), response);
            }
        }) {
            @Override
            protected String getPath() {
                return "chat/group/join";
            }
        }.requestWithSession(wall.getChatGroupSessionId());
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new StandardActionBar() {
            @Override
            public boolean shouldShowBackButton() {
                return true;
            }

            @Override
            public String getTitle() {
                // Empty until the wall is loaded; the refresh in showWall replaces it.
                return wall != null ? wall.getName() : "";
            }
        };
    }
}
