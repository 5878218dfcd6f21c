/*
 * Shows and edits the signed-in user's profile. onCreateView binds the rows of the inflated layout
 * and reads the saved token, then posts the token to the server and fills the value texts from the
 * reply. The reply is parsed and stored through SpTools, then read back before display. If the
 * reply carries an image URL, a pool thread downloads the icon and hands it to the main thread
 * through handler, with userIconBit as the shared slot. Tapping a row opens the matching dialog
 * from the base class, passing the row's current text and its value TextView.
 */
package com.sybeto.charactercamera.bottommenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.login.ImageTool;
import com.sybeto.charactercamera.login.JsonServerReturnInfo;
import com.sybeto.charactercamera.login.LoginBaseFragment;
import com.sybeto.charactercamera.login.ServerReturnUserInfo;
import com.sybeto.charactercamera.preference.SpTools;
import com.sybeto.charactercamera.threadutil.ThreadPoolUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class EditorInformationFragment extends LoginBaseFragment implements
        android.view.View.OnClickListener {
    View view;
    Context context;
    TextView top_titel;
    TextView edit_UserIcno_tv;
    TextView edit_userName_key;
    TextView edit_userSex_key;
    TextView edit_userBirth_key;
    TextView edit_userAddr_key;
    TextView edit_userRealName_key;
    TextView edit_userPhone_key;
    TextView edit_userRealAddr_key;

     TextView edit_userName_value; //昵称
     TextView edit_userSex_value;
     TextView edit_userBirth_value;
     TextView edit_userAddr_value;
     TextView edit_userRealName_value;
     TextView edit_userPhone_value;
     TextView edit_userRealAddr_value;

    RelativeLayout rela_title;
     RelativeLayout rela_userIcon;
     RelativeLayout rela_userName;
     RelativeLayout rela_userSex;
     RelativeLayout rela_userBitrh;
     RelativeLayout rela_userAddr;
     RelativeLayout rela_userRealName;
     RelativeLayout rela_userPhone;
     RelativeLayout rela_userRealAddr;

     ImageView edit_userIcon;

    private SpTools sptools;
    private JsonServerReturnInfo jsoninfo;
    /**
     * Holds the "tokenInfo" preferences. It is set in initData and read in getUserInfo for the
     * token.
     */
    private SharedPreferences preferences;

    /**
     * Written by the loadImage pool thread and read by handler on the thread that built the
     * fragment. Null means the download gave no bitmap.
     */
    private Bitmap userIconBit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 创建视图并加载用户信息
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.edit_data_fragment_layout, container, false);
        context = getActivity();

        // Order matters here: iniViews runs first so setValue finds its TextViews, and initData
        // runs before getUserInfo, which reads preferences, sptools and jsoninfo.
        iniViews();
        initData();
        getUserInfo();


        return view;
    }

    /**
     * 初始化
     */
    private void initData() {
        preferences = context.getSharedPreferences("tokenInfo",
                Context.MODE_PRIVATE);
        sptools = new SpTools(context);
        jsoninfo = new JsonServerReturnInfo();
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // A missing token is sent as an empty string rather than left out, so the request always
        // goes out.
        params.put("token",
                preferences.getString("token", ""));

        client.post("https://www.photoapp.example/index.php/Api/Register/get_info.html", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] heasers,
                                          byte[] bytes) {
                        // Only a 200 reply with a body is handled; any other success code is
                        // ignored without a message.
                        if (statusCode == 200 && bytes != null) {
                            String data = new String(bytes);
                            // "-3": token invalid
                            if (!data.equals("-3")) {
                                // The body is parsed again for each use below (save, log, image
                                // check), three parses in all.
                                sptools.saveServerUserInfo(jsoninfo
                                        .getUserInfo(data));
                                System.out.println("EditorInfo:"+data);
                                System.out.println("weixin::"+jsoninfo
                                        .getUserInfo(data).toString());
                                // Displays the copy read back from SpTools rather than the parsed
                                // object, so the screen shows what was stored.
                                setValue(sptools.getReturnUserInfo());

                                // The null check uses the freshly parsed URL, while the download
                                // uses the stored one; both come from the same body.
                                if (null!=jsoninfo.getUserInfo(data).getImage_url()) {
                                    ThreadPoolUtil.getInstance().execute(new loadImage(
                                            sptools.getReturnUserInfo().getImage_url()));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // AsyncHttpResponseHandler routes both transport errors and non-2xx
                        // statuses here, so each of them shows the same no-network tip.
                        Tos(StateData.no_netWork_tips);
                    }
                });
    }

    /**
     * 设置值
     */
    public void setValue(ServerReturnUserInfo info) {
        // A null info leaves every value row as it was. The birthday is shown untrimmed, while the
        // other six fields are trimmed.
        if (info != null) {
            edit_userName_value.setText(info.getName().trim());
            edit_userSex_value.setText(info.getSex().trim());
            edit_userBirth_value.setText(info.getBirthday());
            edit_userAddr_value.setText(info.getAddress().trim());
            edit_userRealName_value.setText(info.getConsignee_name().trim());
            edit_userPhone_value.setText(info.getConsignee_phone().trim());
            edit_userRealAddr_value.setText(info.getConsignee_local().trim());
        }
    }


    /**
     * 初始化控件
     */
    private void iniViews() {
        rela_title = (RelativeLayout) view.findViewById(R.id.edit_topview);
        // Labels are looked up inside their own row layouts because every row reuses the ids
        // edit_key_tv and edit_value_tv. Searching the whole view would return the first row's
        // label each time.
        top_titel = (TextView) rela_title.findViewById(R.id.top_titel);
        rela_userIcon = (RelativeLayout) view.findViewById(R.id.rela_userIcon);
        rela_userName = (RelativeLayout) view.findViewById(R.id.real_userName);
        rela_userSex = (RelativeLayout) view.findViewById(R.id.real_userSex);
        rela_userBitrh = (RelativeLayout) view.findViewById(R.id.real_userBirth);
        rela_userAddr = (RelativeLayout) view.findViewById(R.id.real_userAddr);
        rela_userRealName = (RelativeLayout) view
                .findViewById(R.id.real_userRealName);
        rela_userPhone = (RelativeLayout) view.findViewById(R.id.real_userPhone);
        rela_userRealAddr = (RelativeLayout) view
                .findViewById(R.id.real_userRealAddr);

        edit_UserIcno_tv = (TextView) view.findViewById(R.id.edit_userIcon_tv);
        edit_userName_key = (TextView) rela_userName.findViewById(R.id.edit_key_tv);
        edit_userSex_key = (TextView) rela_userSex.findViewById(R.id.edit_key_tv);
        edit_userBirth_key = (TextView) rela_userBitrh.findViewById(R.id.edit_key_tv);
        edit_userAddr_key = (TextView) rela_userAddr.findViewById(R.id.edit_key_tv);
        edit_userRealName_key = (TextView) rela_userRealName.findViewById(R.id.edit_key_tv);
        edit_userPhone_key = (TextView) rela_userPhone.findViewById(R.id.edit_key_tv);
        edit_userRealAddr_key = (TextView) rela_userRealAddr.findViewById(R.id.edit_key_tv);

        top_titel.setText(find(R.string.edit_top_title));
        edit_UserIcno_tv.setText(find(R.string.edit_icon_text));
        edit_userName_key.setText(find(R.string.edit_nike_text));
        edit_userSex_key.setText(find(R.string.edit_sex_text));
        edit_userBirth_key.setText(find(R.string.edit_birth_text));
        edit_userAddr_key.setText(find(R.string.edit_addr_text));
        edit_userRealName_key.setText(find(R.string.edit_realname_text));
        edit_userPhone_key.setText(find(R.string.edit_phont_text));
        edit_userRealAddr_key.setText(find(R.string.edit_realaddr_text));

        edit_userIcon = (ImageView) view.findViewById(R.id.edit_usericon);
        // iv_photo is inherited from LoginBaseFragment; after this line it refers to the same
        // ImageView as edit_userIcon.
        iv_photo = edit_userIcon;

        edit_userName_value = (TextView) rela_userName.findViewById(R.id.edit_value_tv);
        edit_userSex_value = (TextView) rela_userSex.findViewById(R.id.edit_value_tv);
        edit_userBirth_value = (TextView) rela_userBitrh.findViewById(R.id.edit_value_tv);
        edit_userAddr_value = (TextView) rela_userAddr.findViewById(R.id.edit_value_tv);
        edit_userRealName_value = (TextView) rela_userRealName
                .findViewById(R.id.edit_value_tv);
        edit_userPhone_value = (TextView) rela_userPhone
                .findViewById(R.id.edit_value_tv);
        edit_userRealAddr_value = (TextView) rela_userRealAddr
                .findViewById(R.id.edit_value_tv);

        // The row layouts, not their texts, take the clicks, so a tap anywhere on a row reaches
        // onClick.
        rela_userIcon.setOnClickListener(this);
        rela_userName.setOnClickListener(this);
        rela_userSex.setOnClickListener(this);
        rela_userBitrh.setOnClickListener(this);
        rela_userAddr.setOnClickListener(this);
        rela_userRealName.setOnClickListener(this);
        rela_userPhone.setOnClickListener(this);
        rela_userRealAddr.setOnClickListener(this);
    }

    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the row layouts set in iniViews; a view that is
        // none of them is ignored.
        if (v == rela_userIcon) {
            showSetIconDialog();
        } else if (v == rela_userName) {

            // The text rows share updateNameDialogShow and are told apart by the tag string. Each
            // call passes the row's current trimmed text and its value TextView, while sex and
            // birthday use their own dialogs.
            updateNameDialogShow(edit_userName_value.getText().toString().trim(), edit_userName_value, "UPDATE_NAME");
        } else if (v == rela_userSex) {
            showSexDialog(edit_userSex_value);
        } else if (v == rela_userBitrh) {
            showBirth(edit_userBirth_value);
        } else if (v == rela_userAddr) {
            updateNameDialogShow(edit_userAddr_value.getText().toString().trim(), edit_userAddr_value, "UPDATE_ADDR");
        } else if (v == rela_userRealName) {
            updateNameDialogShow(edit_userRealName_value.getText().toString().trim(), edit_userRealName_value, "UPDATE_REAL_NAME");
        } else if (v == rela_userPhone) {
            updateNameDialogShow(edit_userPhone_value.getText().toString().trim(), edit_userPhone_value, "UPDATE_PHONE");
        } else if (v == rela_userRealAddr) {
            updateNameDialogShow(edit_userRealAddr_value.getText().toString().trim(), edit_userRealAddr_value, "UPDATE_REAL_ADDR");
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The shared flag is raised on every pause, whether or not anything was edited.
        StateData.edit_complte = true;
    }

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the fragment. Only what 0 is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (userIconBit != null) {
                    edit_userIcon.setImageBitmap(userIconBit);
                } else {
                    // When the download gives no bitmap, the default drawable is set as the
                    // background, not as the image content.
                    edit_userIcon.setBackgroundResource(R.drawable.character_camera);
                }
            }
        }
    };

    /**
     * Runs on the ThreadPoolUtil pool so the network download stays off the handler's thread, then
     * signals completion with message 0.
     */
    class loadImage implements Runnable {
        private String imagePath;

        public loadImage(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        public void run() {
            userIconBit = ImageTool.downloadImage(imagePath);
            // Sent after the field write, so handleMessage sees this download's bitmap or null.
            handler.sendEmptyMessage(0);
        }

    }

}
