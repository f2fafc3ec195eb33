/*
 * Full-screen, non-cancelable dialog that collects a name and an ID number and registers them for
 * the user through RequestFuse.doRealName. A submit checks the format locally, then sends confirm
 * 0 when the extracted age is at least 18 and confirm 1 otherwise. A confirm-1 reply shows a tips
 * dialog whose accept button resubmits through doRealName(0). A confirm-0 success stores
 * anti-addiction fields in FuseBackLoginInfo and posts CODE_SUCCESS to mHandler, which dismisses
 * the dialog and calls the callback. Failures post CODE_FAIL to restore the button.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.IDCardInfoExtractor;
import cn.evtelix.gamesdk.fuse.utils.ResultNotify;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.support.EditTextUtils;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.ResUtils;
import cn.evtelix.support.jarvis.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameDialog extends Dialog {
  private Context mContext;
  private TextView tvTipsTop;
  private LinearLayout llContainer;
  //身份证的姓名
  private EventEditText etIdName;
  //身份证号
  private EventEditText etIdNumber;
  //确定下一步 按钮
  private Button btnConfirm;
  //这是取消按钮，目前隐藏了，如果需要显示的话，调用setCancelBtn()
  private Button btnCancel;
  private ImageView ivClose;

  //确定提交弹窗
  private TipsDialog confirmDialog;
  //查看防沉迷规则界面
  private TextView tvAntiTips;

  private boolean check = true;
  private Drawable imageCheck, imageUnCheck;
  //这个1表示需要弹窗用户确定，再去提交信息
  private int confirm = 1;
  private RelativeLayout rlContainer;
  private final String tips = "根据国家相关法规，游戏用户需要登记如下信息：";
  private String userId = "";
  private int pos;

  /**
   * These are message codes for mHandler only, and their values only need to differ.
   */
  private static final int CODE_SUCCESS = 500;
  private static final int CODE_FAIL = 501;

  private RealNameDialogCallback realNameDialogCallback;

  /**
   * uid is the user id sent with the request, and pos is forwarded to it unchanged.
   */
  public RealNameDialog(Context context, int pos, String uid) {
    super(context);
    this.pos = pos;
    userId = uid;
    init(context);
  }

  public interface RealNameDialogCallback {
    void onDismiss(int dismissType, String verifyInfo);
  }

  private void init(Context context) {
    mContext = context;
    // Neither back nor an outside tap closes the dialog. The close and cancel buttons are hidden
    // by default, so it goes away on success or through a listener a caller attaches after
    // showClose or setCancelBtn.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    // This must come before setContentView, since window features cannot be requested once content
    // has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A BitmapDrawable with no bitmap draws nothing, so only the layout's own backgrounds are
    // visible.
    getWindow().setBackgroundDrawable(new BitmapDrawable());
    setContentView(ResUtils.getResId(mContext, "hl_real_name_dialog_tips", "layout"));
    tvTipsTop = findViewById(ResUtils.getResId(mContext, "hl_tv_tips_top", "id"));
    etIdName = findViewById(ResUtils.getResId(mContext, "hl_et_id_name", "id"));
    etIdNumber = findViewById(ResUtils.getResId(mContext, "hl_et_id_number", "id"));
    btnConfirm = findViewById(ResUtils.getResId(mContext, "hl_btn_confirm", "id"));
    btnCancel = findViewById(ResUtils.getResId(mContext, "hl_btn_cancel", "id"));
    ivClose = findViewById(ResUtils.getResId(mContext, "hl_iv_close", "id"));
    tvAntiTips = findViewById(ResUtils.getResId(mContext, "hl_core_tv_anti_tips", "id"));
    rlContainer = findViewById(ResUtils.getResId(mContext, "hl_real_name_dialog_tips_layout", "id"));
//一条横线
    tvAntiTips.getPaint().setAntiAlias(true);//抗锯齿
    tvAntiTips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    tvAntiTips.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the reminder page from the SDK init data, so initBean must already be set when the
        // link is tapped.
        EvtelixWebWithOutX5Activity.start(getContext(), EvtelixSdkImpl.initBean.juvenileReminderUrl, true,false);
      }
    });
    ivClose.setVisibility(View.GONE);
    btnCancel.setVisibility(View.GONE);
    tvTipsTop.setText(tips);


    // Plain text input allows the trailing X that the format check accepts in the last position of
    // an 18-character number.
    etIdNumber.setInputType(InputType.TYPE_CLASS_TEXT);

    etIdName.setEventEditTextListener(mEditTextListener);

    imageCheck = mContext
        .getResources()
        .getDrawable(ResUtils.getResId(mContext, "hl_core_button_tick", "drawable"));
    imageUnCheck = mContext
        .getResources()
        .getDrawable(ResUtils.getResId(mContext, "hl_core_button_untick", "drawable"));

    btnConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // -1 means not yet confirmed, so the age decides whether a confirmation round is needed.
        doRealName(-1);
      }
    });

    Window window = getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    // The window fills the screen, and the container gets 40dp side margins converted to pixels
    // for this device's density.
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(layoutParams);
    FrameLayout.LayoutParams lpContainer = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    lpContainer.leftMargin = ResultNotify.dip2Px(mContext, 40.0F);
    lpContainer.rightMargin = ResultNotify.dip2Px(mContext, 40.0F);
    rlContainer.setLayoutParams(lpContainer);
  }

  private void doRealName(int type) {
    //    如果验证通过，且身份证正常，直接提交

    if (this.checkInputText(etIdNumber.getText())) {
      String psptNo = etIdNumber.getText();
      String userName = etIdName.getText();
      // This is a second check through EditTextUtils after the regex. Failing it resets the button
      // through CODE_FAIL.
      if (!EditTextUtils.filterIdNumber(psptNo)) {
        Toast.toastInfo(mContext, "您输入的身份证不合法");
        mHandler.sendEmptyMessage(CODE_FAIL);
        return;
      }
      IDCardInfoExtractor extractor = new IDCardInfoExtractor(psptNo);
      //      type为0表示用户已在防沉迷弹窗中确认，直接提交
      if (type == 0 || extractor.getAgeByPsptNo(psptNo) >= 18) {
        confirm = 0;
        btnConfirm.setText("正在实名登记..");
        btnConfirm.setEnabled(false);
      } else {
        confirm = 1;
      }

      RequestFuse.doRealName(mContext, userId, userName, psptNo, pos, confirm,
          new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
              // Success needs code 0 and non-empty data. Anything else shows the server message
              // and resets the button.
              if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                // confirm is read when the reply arrives, so it reflects the most recent
                // doRealName call.
                if (confirm == 1) {
//                弹窗提示防沉迷规则
                  try {
                    JSONObject res = new JSONObject(result.data);
                    // Without a tips key, the antiTips text stored earlier is shown instead.
                    if (JsonUtils.hasJsonKey(res, "tips")) {
                      FuseBackLoginInfo.getInstance().antiTips = res.getString("tips");
                    }
                    // Accept clears the dialog reference and resubmits with type 0. The other
                    // button only closes it, leaving the form as it was.
                    confirmDialog = DialogHelper.confirmDialog(mContext,
                        FuseBackLoginInfo.getInstance().antiTips,
                        new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                            if (confirmDialog != null) {
                              confirmDialog.dismiss();
                              confirmDialog = null;
                            }
                            doRealName(0);
                          }
                        }, new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                            if (confirmDialog != null) {
                              confirmDialog.dismiss();
                              confirmDialog = null;
                            }
                          }
                        });
                    confirmDialog.show();
                  } catch (Exception e) {
                    // Parse or dialog errors are only printed, so no tips dialog appears and the
                    // form stays editable.
                    e.printStackTrace();
                  }
                } else {
                  try {
                    JSONObject res = new JSONObject(result.data);
                    // A missing anti_status reads as 0 and a missing tips as "", so a success
                    // without them still closes the dialog.
                    FuseBackLoginInfo.getInstance().antiStatus = res.optInt("anti_status");

                    FuseBackLoginInfo.getInstance().realNameTips = res.optString("tips");
                    // Marks the user as registered and lifts the SDK-wide limit flag before
                    // closing.
                    FuseBackLoginInfo.getInstance().hasRealName = 1;
                    Toast.toastInfo(mContext, "绑定身份证成功");
                    EvtelixSdkImpl.limitPeople = false;
                    hideClose();
                    // Posting through the handler runs the button reset, the dismiss and the
                    // callback on the looper of the thread that created the dialog.
                    mHandler.sendEmptyMessage(CODE_SUCCESS);
                    // An anti_status of 1 also opens the reminder page.
                    if (FuseBackLoginInfo.getInstance().antiStatus == 1) {
                      EvtelixWebWithOutX5Activity
                          .start(mContext, EvtelixSdkImpl.initBean.juvenileReminderUrl, true,
                              false);
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }
              } else {
                Toast.toastInfo(mContext, result.msg);
                //如果验证失败，则恢复初始状态
                mHandler.sendEmptyMessage(CODE_FAIL);
              }
            }
          });

    }
  }

  /**
   * new Handler() binds to the looper of the thread that constructs this dialog.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case CODE_FAIL:
          btnConfirm.setText("提交");
          btnConfirm.setEnabled(true);
          break;
        // Dismisses the dialog, then reports type 0 with no verify info to the registered
        // callback, if there is one.
        case CODE_SUCCESS:
          btnConfirm.setText("提交");
          btnConfirm.setEnabled(true);
          RealNameDialog.this.dismiss();
          if (realNameDialogCallback != null) {
            realNameDialogCallback.onDismiss(0, null);
          }
          break;
      }
    }
  };

  /**
   * 检查输入是否合法
   */
  private boolean checkInputText(String psptNo) {

    if (TextUtils.isEmpty(psptNo)) {
      Toast.toastInfo(mContext, "身份证号不能为空");
      return false;
    }
    // Length is checked first, so the regex only ever sees 15 or 18 characters.
    if (psptNo.length() != 18 && psptNo.length() != 15) {
      Toast.toastInfo(mContext, "身份证号长度不正确");
      return false;
    }
    if (!idCardValid(psptNo)) {
      Toast.toastInfo(mContext, "身份证格式错误");
      return false;
    }
    if (!check) {
      Toast.toastInfo(mContext, "请阅读并同意注册服务协议");
      return false;
    }
    return true;
  }

  public void showClose() {
    ivClose.setVisibility(View.VISIBLE);
  }

  /**
   * Also hides the cancel button, so after success neither close path is visible.
   */
  public void hideClose() {
    ivClose.setVisibility(View.GONE);
    btnCancel.setVisibility(View.GONE);
  }

  public void setTipsTop(String str) {
    tvTipsTop.setText(str);
  }

  /**
   * A later setCloseClickListener call replaces this listener on the cancel button.
   */
  public void setCancelBtn(String str, View.OnClickListener btnListener) {
    btnCancel.setVisibility(View.VISIBLE);
    btnCancel.setText(str);
    btnCancel.setOnClickListener(btnListener);
  }

  //这里同时给叉和取消按钮赋予同一个事件
  public void setCloseClickListener(View.OnClickListener btnListener) {
    // Calling setCancelBtn afterwards replaces the cancel button's listener again.
    ivClose.setOnClickListener(btnListener);
    btnCancel.setOnClickListener(btnListener);
  }

  private EventEditText.EventEditTextListener mEditTextListener = new EventEditText.EventEditTextListener() {

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(View v, CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(View v, Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
  };

  /**
   * 判断身份证号码合法性 .
   * @param IDStr
   * @return success ，true ; fail ，false
   */
  private boolean idCardValid(String IDStr) {
    // 正则表达式
    String regex =
        "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";
    // The 18-character form is a non-zero digit, five digits, a year starting with 18, 19, 2 or 3,
    // a month from 01 to 12, a day from 01 to 31, three digits and a final digit or X/x. The
    // 15-character form has a two-digit year and no final check character.
    return IDStr.matches(regex);
  }

  public void setRealNameDialogCallback(RealNameDialogCallback realNameDialogCallback) {
    this.realNameDialogCallback = realNameDialogCallback;
  }

  /**
   * 去除中文以外的所有字符
   */
  public static String stringFilterName(String str) throws PatternSyntaxException {
    // Keeps only characters from U+4E00 to U+9FA5, so "ab中c文1" becomes "中文".
    String regEx = "[^\u4e00-\u9fa5]";
    Pattern p = Pattern.compile(regEx);
    Matcher m = p.matcher(str);
    return m.replaceAll("");
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Reapplied on each start so the status and navigation bars stay hidden while the dialog
    // shows. With IMMERSIVE, an edge swipe brings them back.
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE);
  }

  @Override
  public void show() {
    // Framework exceptions on show, for instance when the host window is already gone, are printed
    // instead of thrown.
    try {
      super.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void dismiss() {
    try {
      // Same for dismiss, which the CODE_SUCCESS handler also calls.
      super.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
