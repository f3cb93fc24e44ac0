/*
 * Edits a chat red packet and returns the edited values to the caller. onCreate reads a chat item
 * and a video object from the Intent and fills the sender name, head image, description, money,
 * cover and recipient list. The recipient list lives in chatRedpackGetAdapter, and tapping a row
 * child or the footer's add button sets currentGetPeople and clickPosition. It then opens the
 * bottom ViewPager on one of four editor tabs: head, nickname, money or time. The tab fragments
 * report edits through the listener callbacks at the end, which write into currentGetPeople and
 * refresh the list. Saving packs everything into the result Intent.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.ChatRedpackGetBean;
import cn.valmevik.sayingwrod.bean.CustomCoverMoveBean;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.adapter.ChatRedpackGetPeopleAdapter;
import cn.valmevik.sayingwrod.ui.adapter.CusFragmentPagerAdapter;
import cn.valmevik.sayingwrod.ui.fragment.ChatHeadFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatRedpackCoverFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatRedpackGetMoneyFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatRedpackGetTimeFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatRedpackNicknameFragment;
import cn.valmevik.sayingwrod.ui.fragment.ChatRedpackSettingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.BaseGrideFragment;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.KeyboardUtils;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the cover, setting, money, time and nickname fragments, the head-image
 * grid, and the recipient rows' child views, so every edit reaches this activity first.
 */
public class ChatRedpackEditActivity extends BaseActivity implements ChatRedpackCoverFragment.OnCoverChangeListener, ChatRedpackSettingFragment.OnRedpackSettingChange, ChatRedpackGetMoneyFragment.OnRedpackGetMoneyChangeListener, ChatRedpackGetTimeFragment.OnRedpackGetTimeChangeListener, ChatRedpackNicknameFragment.OnRedpackNicknameChangeListener, BaseQuickAdapter.OnItemChildClickListener, BaseGrideFragment.OnImageChange {
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.et_des)
    EditText etDes;
    @BindView(R.id._tv_des)
    TextView TvDes;
    @BindView(R.id.iv_head)
    RoundedImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.rb_head)
    RadioButton rbHead;
    @BindView(R.id.rb_nickName)
    RadioButton rbNickname;
    @BindView(R.id.rb_getMoney)
    RadioButton rbGetMoney;
    @BindView(R.id.rb_getTime)
    RadioButton rbGetTime;
    @BindView(R.id.rv_get)
    RecyclerView rvGet;
    @BindView(R.id.rl_menu)
    View rlMenu;

    @BindView(R.id.vp_menu)
    ViewPager vpMenu;
    /**
     * Built lazily by getTitles; the order of its four entries must match POSITION_HEAD through
     * POSITION_GET_TIME, because changeMenu uses those constants as ViewPager page indices.
     */
    protected List<CaptionTabBeans> titles;

    /**
     * The recipient row that the editor fragments currently act on; while it is null, the change
     * callbacks below do nothing.
     */
    private ChatRedpackGetBean currentGetPeople;
    private ChatRedpackCoverFragment coverFragment;
    private ChatRedpackSettingFragment settingFragment;
    private ChatRedpackNicknameFragment nicknameFragment;
    private ChatRedpackGetMoneyFragment getMoneyFragment;
    private ChatRedpackGetTimeFragment getTimeFragment;
    private ChatRedpackGetPeopleAdapter chatRedpackGetAdapter;

    /**
     * Extra keys for the result Intent built in finishByResult; REDPACK_DATA and REDPACK_VIDEO are
     * the keys read in onCreate.
     */
    public static final String REDPACK_NAME = "redpack_name";
    public static final String REDPACK_HEAD = "redpack_head";
    public static final String REDPACK_DES = "redpack_des";
    public static final String REDPACK_COVER = "redpack_cover";
    public static final String REDPACK_COVER_VIDEO = "redpack_cover_video";
    public static final String REDPACK_MONEY = "redpack_money";
    public static final String REDPACK_TIME = "redpack_time";
    public static final String REDPACK_IS_ACCEPT = "redpack_is_accept";
    public static final String REDPACK_GET_PEOPLE = "redpack_get_people";
    public static final String REDPACK_COVER_MOVE = "redpack_cover_move";
    public static final String REDPACK_VIDEO = "redpack_video";
    public static final String REDPACK_DATA = "redpack_data";

    /**
     * ViewPager page indices, matching the order in getTitles.
     */
    public static final int POSITION_HEAD = 0;
    public static final int POSITION_NICKNAME = 1;
    public static final int POSITION_GET_MONEY = 2;
    public static final int POSITION_GET_TIME = 3;

    public static final int CODE_CUSTIMIZE = 0;

    /**
     * Cover image path and cover video path last chosen, either loaded from the chat item or set
     * by onCoverChange.
     */
    private String mCover;
    private String mCoverVideo;

    private ChatVideoItemBean data;
    private boolean isAccept;
    /**
     * Stored by onAcceptTimeChange and starts at 1000.
     */
    private long time = 1000;
    private CustomCoverMoveBean coverVideoMove;
    private ChatVideoObject videoObject;

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The adapter starts empty, and onCreate may later fill it from the chat item.
        chatRedpackGetAdapter = new ChatRedpackGetPeopleAdapter(new ArrayList<ChatRedpackGetBean>());
        rvGet.setAdapter(chatRedpackGetAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvGet.setLayoutManager(layoutManager);
        chatRedpackGetAdapter.setOnItemChildClickListener(this);
        // The footer holds the add-recipient button, whose clicks go through onButtonClick's
        // btn_newPeople case, because that id is not in the @OnClick list.
        View view = LayoutInflater.from(this).inflate(R.layout.item_chat_redpack_add_people, null, false);
        view.findViewById(R.id.btn_newPeople).setOnClickListener(v -> onButtonClick(v));
        chatRedpackGetAdapter.addFooterView(view);
        CusFragmentPagerAdapter adapter = new CusFragmentPagerAdapter(getSupportFragmentManager(), getTitles());
        // A limit of 4 keeps all four tab pages alive while the user switches between them.
        vpMenu.setOffscreenPageLimit(4);
        vpMenu.setAdapter(adapter);
        // Keeps direct references to three tab fragments so changeMenu can call init on them; the
        // head tab has no reference because changeMenu does not initialise it.
        nicknameFragment = (ChatRedpackNicknameFragment) adapter.getItem(POSITION_NICKNAME);
        getMoneyFragment=(ChatRedpackGetMoneyFragment)adapter.getItem(POSITION_GET_MONEY);
        getTimeFragment=(ChatRedpackGetTimeFragment)adapter.getItem(POSITION_GET_TIME);
    }

    private List<CaptionTabBeans> getTitles(){
        if (titles==null){
            titles = new ArrayList<>();
            // The head tab gets its grid parameters here, and the other three tabs take none; all
            // four reuse the same title string.
            titles.add(new CaptionTabBeans(0,
                    App.instance.getResources().getString(R.string.preview_oneshot_head), ChatHeadFragment.class.getName())
                    .putParams(ChatHeadFragment.TAG_CLZ, Integer.valueOf(6))
                    .putParams(ChatHeadFragment.TAG_TYPE, Integer.valueOf(0))
                    .putParams(ChatHeadFragment.TAG_IS_SHOW_LOCAL, Boolean.valueOf(true)));
            titles.add(new CaptionTabBeans(1,
                    App.instance.getResources().getString(R.string.preview_oneshot_head), ChatRedpackNicknameFragment.class.getName()));
            titles.add(new CaptionTabBeans(2,
                    App.instance.getResources().getString(R.string.preview_oneshot_head), ChatRedpackGetMoneyFragment.class.getName()));
            titles.add(new CaptionTabBeans(3,
                    App.instance.getResources().getString(R.string.preview_oneshot_head), ChatRedpackGetTimeFragment.class.getName()));
        }
        return titles;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_chat_redpack_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, which must already have bound the views and built
        // chatRedpackGetAdapter, since both are used below.
        Intent i = getIntent();
        data = (ChatVideoItemBean) i.getSerializableExtra(REDPACK_DATA);
        videoObject = (ChatVideoObject) i.getSerializableExtra(REDPACK_VIDEO);
        etDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the default greeting as a hint only while the description is blank, and
                // clears the hint once text is entered.
                if (etDes != null) {
                    if (Utils.isBlank(etDes.getText().toString())) {
                        etDes.setHint("恭喜发财，大吉大利");
                    } else {
                        etDes.setHint("");
                    }
                }

            }
        });
        // With no chat item in the Intent, all fields keep their empty layout defaults.
        if (data != null) {
            if (data.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                // On the left side, the name field is editable only when the chat item has no
                // nickname; in that case it shows the red-packet nickname instead.
                etName.setEnabled(Utils.isBlank(data.getNickName()));
                etName.setText(Utils.isBlank(data.getNickName()) ? data.getRedpackNickname() : data.getNickName());
                if (!Utils.isBlank(data.getHeadThumb())) {
                    Glide.with(this).load(data.getHeadThumb())
                            .apply(new RequestOptions()
                                    .placeholder(R.mipmap.icon_chat_user_left_default)
                                    .error(R.mipmap.icon_chat_user_left_default))
                            .into(ivHead);
                } else if (data.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                    ivHead.setImageResource(R.mipmap.icon_chat_user_left_default);
                } else {
                    ivHead.setImageResource(R.mipmap.icon_chat_user_right_default);
                }
            } else {
                // Any side other than LEFT takes the name and head from the video object's
                // right-side values, so videoObject must be present here.
                etName.setEnabled(Utils.isBlank(videoObject.getRightNickname()));
                etName.setText(Utils.isBlank(videoObject.getRightNickname()) ? videoObject.getRightRedpackNickname() : videoObject.getRightNickname());
                if (!Utils.isBlank(videoObject.getRightHeadthumbUrl())) {
                    Glide.with(this).load(videoObject.getRightHeadthumbUrl())
                            .apply(new RequestOptions()
                                    .placeholder(R.mipmap.icon_chat_user_left_default)
                                    .error(R.mipmap.icon_chat_user_left_default))
                            .into(ivHead);
                } else if (data.getType() == ChatVideoItemBean.ChatPostionType.LEFT) {
                    ivHead.setImageResource(R.mipmap.icon_chat_user_left_default);
                } else {
                    ivHead.setImageResource(R.mipmap.icon_chat_user_right_default);
                }
            }
            etDes.setText(data.getRedpacketDes());
            // A cover path that does not exist on disk makes creatCover return null, which leaves
            // the cover view empty.
            if (!Utils.isBlank(data.getRedpackCover())) {
                Bitmap bitmap = creatCover(data.getRedpackCover());
                ivCover.setImageBitmap(bitmap);
            }
            etMoney.setText(data.getRedpacketMoney());
            mCover = data.getRedpackCover();
            mCoverVideo = data.getRedpackCoverVideo();
            // Recipients saved earlier replace the adapter's empty list; an empty or missing list
            // leaves it unchanged.
            if (!Utils.isEmptyList(data.getGetPeoples())) {
                chatRedpackGetAdapter.replaceData(data.getGetPeoples());
            }
        }
    }

    @Override
    protected void inject() {

    }

    @OnClick({R.id.btn_cover})
    public void onClick(View view) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.btn_cover:
                // The cover fragment is added to fl_menu once and only shown on later clicks;
                // init(data) runs on every click, so it always reflects the current chat item.
                if (coverFragment == null) {
                    transaction.add(R.id.fl_menu, coverFragment = new ChatRedpackCoverFragment());
                } else {
                    transaction.show(coverFragment);
                }
                coverFragment.init(data);
                break;
        }
        transaction.commit();
    }

    @OnCheckedChanged({R.id.rb_head, R.id.rb_nickName, R.id.rb_getMoney, R.id.rb_getTime})
    public void onCheckChange(CompoundButton v, boolean isCheck) {
        // Checking one radio button unchecks the previous one and fires this method again, so only
        // the checked event switches the menu.
        if (isCheck) {
            switch (v.getId()) {
                case R.id.rb_head:
                    changeMenu(POSITION_HEAD);
                    break;
                case R.id.rb_nickName:
                    changeMenu(POSITION_NICKNAME);
                    break;
                case R.id.rb_getMoney:
                    changeMenu(POSITION_GET_MONEY);
                    break;
                case R.id.rb_getTime:
                    changeMenu(POSITION_GET_TIME);
                    break;
            }
        }
    }

    @OnClick({R.id.iv_save, R.id.iv_back, R.id.iv_delete, R.id.iv_menu_submit})
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_save:
                finishByResult();
                break;
            // Appends a blank recipient and selects it. getItemCount also counts the footer, so
            // the new row sits at count minus 2; with two rows already there, the count becomes 4
            // after adding and the new index is 2.
            case R.id.btn_newPeople:
                currentGetPeople = new ChatRedpackGetBean();
                chatRedpackGetAdapter.addData(currentGetPeople);
                clickPosition = chatRedpackGetAdapter.getItemCount() - 2;
                rbHead.setChecked(true);
                changeMenu(POSITION_HEAD);
                break;
            case R.id.iv_delete:
                // After removing the selected row, control falls through to the submit case so the
                // menu also closes.
                chatRedpackGetAdapter.remove(clickPosition);
            case R.id.iv_menu_submit:
                rlMenu.setVisibility(View.GONE);
                KeyboardUtils.hideSoftInput(this);

                break;
        }
    }
    /**
     * Adapter position of the recipient being edited; onActivityResult's head-image case writes to
     * the row at this position.
     */
    private int clickPosition=-1;
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Records both the position and the bean before changeMenu runs, because changeMenu hands
        // currentGetPeople to the tab fragment.
        clickPosition=position;
        currentGetPeople = (ChatRedpackGetBean) chatRedpackGetAdapter.getItem(position);
        switch (view.getId()) {
            case R.id.et_edit_money:
                rbGetMoney.setChecked(true);
                changeMenu(POSITION_GET_MONEY);
                break;
            case R.id.et_name:
                rbNickname.setChecked(true);
                changeMenu(POSITION_NICKNAME);
                break;
            case R.id.et_time:
                rbGetTime.setChecked(true);
                changeMenu(POSITION_GET_TIME);
                break;
            // Any child view other than the money, name and time fields opens the head tab.
            default:
                rbHead.setChecked(true);
                changeMenu(POSITION_HEAD);
                break;
        }
    }

    /**
     * The parameter is a tab index and shadows the clickPosition field. The selected fragment is
     * initialised with currentGetPeople before its page is shown, and the cover and setting
     * fragments are hidden so only the tab menu stays visible.
     */
    private void changeMenu(int clickPosition) {
        switch (clickPosition) {
            case POSITION_HEAD:
                break;
            case POSITION_NICKNAME:
                if (nicknameFragment!=null){
                    nicknameFragment.init(currentGetPeople);
                }
                break;
            case POSITION_GET_MONEY:
                if (getMoneyFragment!=null){
                    getMoneyFragment.init(currentGetPeople);
                }
                break;
            case POSITION_GET_TIME:
                if (getTimeFragment!=null){
                    getTimeFragment.init(currentGetPeople);
                }
                break;
        }
        vpMenu.setCurrentItem(clickPosition);
        rlMenu.setVisibility(View.VISIBLE);
        hideMenu();
    }

    /**
     * Builds a single transaction that hides whichever of the cover and setting fragments exist,
     * then commits it.
     */
    public void hideMenu() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (coverFragment != null) {
            transaction.hide(coverFragment);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK)
            return;
        // Inside this method, data is the result Intent, not the chat item field.
        switch (requestCode) {
            case CODE_CUSTIMIZE:
                String cover = data.getStringExtra("data_cover");
                String coverVideo = data.getStringExtra("data_cover_video");
                // A blank cover leaves the current cover unchanged, but the move data is stored
                // whether or not a cover came back, so it can become null here.
                if (!Utils.isBlank(cover)) {
                    onCoverChange(cover, coverVideo);
                }
                coverVideoMove = (CustomCoverMoveBean) data.getSerializableExtra("data_cover_move");
                break;
            case 256:
                // head image picked from the media selector
                CursorData picData = null;
                if (data != null && data.hasExtra("result_media")) {
                    picData = data.getParcelableExtra("result_media");
                }
                if (picData == null || TextUtils.isEmpty(picData.getPath())) {
                    showError("该文件不存在");
                    return;
                }
                // Applies the picked image to the row stored in clickPosition, which
                // onItemChildClick or the add button set before the picker opened.
                ChatRedpackGetBean redpackGetBean = chatRedpackGetAdapter.getItem(clickPosition);
                if (redpackGetBean != null) {
                    redpackGetBean.setHeadUrl(picData.getPath());
                }
                chatRedpackGetAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Called by the cover fragment and by the customise result; it redraws the preview and stores
     * both paths for finishByResult.
     */
    @Override
    public void onCoverChange(String cover, String coverVideo) {
        mCover = cover;
        Bitmap bitmap = creatCover(cover);
        ivCover.setImageBitmap(bitmap);
        mCoverVideo = coverVideo;
    }

    /**
     * Builds a bitmap as wide as the screen and dp_IMG tall with a curved bottom edge, taken from
     * the bottom part of the scaled image; returns null when the file is missing.
     */
    private Bitmap creatCover(String path) {
        if (!FileUtil.isFileExists(path)) {
            return null;
        }
        float dp_WIDTH = ScreenUtil.getScreenWidth(this);
        float dp_HEIGHT = getResources().getDimension(R.dimen.dp_327);
        float dp_OVAL = getResources().getDimension(R.dimen.dp_96);
        float dp_IMG = getResources().getDimension(R.dimen.dp_138);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        bitmap = BitmapUtil.resizeImage(bitmap, (int) dp_WIDTH);
        Path clipPath = new Path();

        // The rectangle covers the top down to half an oval height above the bottom, and the
        // full-width oval fills the rest. If dp_IMG were 138 and dp_OVAL 96, the rectangle would
        // end at 90 and the oval would span 42 to 138, so only the oval's lower curve forms the
        // edge.
        clipPath.addRect(new RectF(0.0F, 0.0F, dp_WIDTH, dp_IMG - dp_OVAL / 2), Path.Direction.CCW);
        clipPath.addOval(new RectF(0f, dp_IMG - dp_OVAL, dp_WIDTH, dp_IMG), Path.Direction.CCW);
        Paint paint = new Paint();
        Bitmap output = Bitmap.createBitmap((int) dp_WIDTH,
                (int) dp_IMG,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Clipping before drawing keeps pixels outside the rectangle-plus-oval union transparent,
        // which ARGB_8888 can store.
        canvas.clipPath(clipPath);
        RectF dstRect = new RectF(0, 0, (int) dp_WIDTH, (int) dp_IMG);
        // Reads the bottom dp_IMG rows and the first dp_WIDTH columns of the scaled bitmap and
        // draws them into the whole output.
        Rect srcRect = new Rect(0, (int) (bitmap.getHeight() - dp_IMG), (int) dp_WIDTH, bitmap.getHeight());
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        return output;
    }

    /**
     * Returns the typed name, description, money, the cover path and the recipient list. The cover
     * move data and cover video are added only when present, so the caller must treat those two
     * extras as optional.
     */
    private void finishByResult() {
        String name = etName.getText().toString();
        String des = etDes.getText().toString();
        String money = etMoney.getText().toString();
        Intent i = new Intent();
        i.putExtra(REDPACK_NAME, name);
        i.putExtra(REDPACK_DES, des);
        i.putExtra(REDPACK_MONEY, money);
        i.putExtra(REDPACK_COVER, mCover);
        if (coverVideoMove != null) {
            i.putExtra(REDPACK_COVER_MOVE, coverVideoMove);
        }
        if (!Utils.isBlank(mCoverVideo)) {
            i.putExtra(REDPACK_COVER_VIDEO, mCoverVideo);
        }
        // The cast requires the adapter's backing list to be an ArrayList.
        i.putExtra(REDPACK_GET_PEOPLE, (ArrayList<ChatRedpackGetBean>) chatRedpackGetAdapter.getData());
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onAcceptChange(boolean isAccept) {
        this.isAccept = isAccept;
    }

    @Override
    public void onAcceptTimeChange(long time) {
        this.time = time;
    }

    /**
     * Like the nickname, time and image callbacks below, this writes into the selected recipient
     * and redraws the whole list, and it is ignored when no recipient is selected.
     */
    @Override
    public void onMoneyChange(String money) {
        if (currentGetPeople != null) {
            currentGetPeople.setMoney(money);
            chatRedpackGetAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTimeChange(String get_date) {
        if (currentGetPeople != null) {
            currentGetPeople.setTime(get_date);
            chatRedpackGetAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNicknameChange(String nickname) {
        if (currentGetPeople != null) {
            currentGetPeople.setNickName(nickname);
            chatRedpackGetAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onImageChange(int type, ImgBeans path) {
        if (currentGetPeople != null) {
            // Stores the image's local path as the head URL, the same field that the media-picker
            // result sets.
            currentGetPeople.setHeadUrl(path.getLocalPath());
            chatRedpackGetAdapter.notifyDataSetChanged();
        }
    }
}
