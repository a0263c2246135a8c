/*
 * Lets the user change their avatar and nickname, showing how many changes are left this month
 * after each one. An avatar change is a chain: an activity returns a picture, a 350×350 crop of
 * cropSourceFileUri is launched, and the cropped file is uploaded, set as the avatar, and then the
 * user info and change counts are reloaded. A nickname goes from a bottom sheet to the same
 * success path. The flags and the source Uri are shared with UserinfoActivityContentUI1, which
 * must set cropSourceFileUri before the picture activity returns.
 */
package com.solmerio.android.promotion.ui.activity.user

import android.app.Activity
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.belneno.baseui.activity.ImageCropActivity
import com.belneno.baseui.component.EditText
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.showInfoDialog
import com.belneno.baseui.utils.showLoading
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.enums.UploadType
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.manager.UploadFileManager
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.BottomSheet
import com.solmerio.android.promotion.ui.compose.ImproveInfoBottomSheet
import com.solmerio.android.promotion.viewmodel.UserModel
import java.io.File

class UserinfoActivity : SuperActivity() {

    /**
     * Loads the change counts when the screen opens, so the remaining-change values exist before
     * any change is made.
     */
    override fun onInitData() {
        UserModel.updateUserModifyNumber()
    }

    override fun onInitEvent() {

    }

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        // This screen needs Core.userInfo to be set already; if it is null, the !! throws a
        // NullPointerException.
        val userinfo = Core.userInfo.value!!
        // Plain remember, not rememberSaveable, so a recreated activity starts with the nickname
        // sheet closed.
        val showModifyNickname = remember {
            mutableStateOf(false)
        }
        //是否展示底部完善询问
        val showImproveInfo = remember {
            mutableStateOf(false)
        }
        //待裁切的图像的Uri
        val cropSourceFileUri = rememberSaveable {
            mutableStateOf<Uri?>(null)
        }
        // Receives the cropped image as a "filePath" extra and runs the upload chain. The loading
        // dialog is dismissed on every branch.
        val cropImageActivityLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // A cancelled or failed crop ends here with no message.
            if (it.resultCode != Activity.RESULT_OK) return@rememberLauncherForActivityResult
            val filePath: String? = it.data?.getStringExtra("filePath")
            //裁剪用于上传的图像
            if (filePath == null) {
                showToast("图片路径不存在！")
                return@rememberLauncherForActivityResult
            }
            val loadingDialog = showLoading("头像上传中...")
            // On success, msg is passed to modifyAvatar as the new avatar value; on failure, it is
            // shown as the error text.
            UploadFileManager.uploadFile(File(filePath), UploadType.USER_AVATAR) { uploadSuccess, msg ->
                if (uploadSuccess) {
                    //修改头像
                    UserModel.modifyAvatar(msg, {
                        loadingDialog.dismiss()
                        // The counts are reloaded before choosing the toast, so the number shown
                        // includes this change.
                        UserModel.updateUserInfo()
                        UserModel.updateUserModifyNumber {
                            // For example, a remainder of 2 shows "2", but only if
                            // updateAvatarNumber is not null; a remainder of 0 shows the used-up
                            // message instead.
                            if (UserModel.updateAvatarRemainderNumber.value != 0) {
                                if (UserModel.updateAvatarNumber.value != null) {
                                    showToast("修改成功！本月剩余修改次数：${UserModel.updateAvatarRemainderNumber.value}次")
                                }
                            } else {
                                showToast("修改成功！本月修改次数已用完。")
                            }
                        }
                    }, {
                        loadingDialog.dismiss()
                        // Inside this lambda, it refers to the error text from modifyAvatar, not
                        // the crop result.
                        this@UserinfoActivity.showInfoDialog(it)
                    })
                } else {
                    loadingDialog.dismiss()
                    this@UserinfoActivity.showInfoDialog(msg)
                }
            }
        }
        // Runs when the picture activity returns OK. Its Intent is not read; the cropper is given
        // the Uri stored in cropSourceFileUri. If that Uri is null, nothing happens.
        val cropNicknameImageActivityLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode != Activity.RESULT_OK) return@rememberLauncherForActivityResult
            cropSourceFileUri.value?.let { uri ->
                cropImageActivityLauncher.launch(
                    ImageCropActivity.getIntent(
                        ZxActivityTool.currentActivity(),
                        uri,
                        350,
                        350
                    )
                )
            }
        }
        HCenterColumns(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // The fuller body of the screen: the rows, their quota dialogs and the image source
            // sheet stand in UserinfoActivityContentUI1 and its pieces. The camera result goes
            // through cropNicknameImageActivityLauncher, which crops cropSourceFileUri.
            with(UserinfoActivityContentUI1(
                theme,
                this@UserinfoActivity,
                cropImageActivityLauncher,
                cropNicknameImageActivityLauncher,
                userinfo,
                cropSourceFileUri,
                showModifyNickname,
                showImproveInfo
            )) { invoke() }
        }
        //底部修改昵称对话框
        if (showModifyNickname.value) {
            BottomSheet(
                title = "修改昵称",
                backgroundColor = theme.backgroundColor,
                onBackgroundColor = theme.onBackgroundColor,
                onDismissRequest = {
                    showModifyNickname.value = false
                }
            ) {
                // The sheet leaves composition when it closes, so the field is empty each time it
                // opens.
                val modifyNicknameTextValue = remember {
                    mutableStateOf(TextFieldValue())
                }
                EditText(
                    hint = "请输入新昵称",
                    value = modifyNicknameTextValue,
                    textSize = 20,
                    shape = RoundedCornerShape(8.dp)
                )
                VSpacer(16.dp)
                ThemeButton(text = "确认修改") {
                    // Only an empty field is refused; a name made only of spaces still gets sent.
                    if (modifyNicknameTextValue.value.text.isNotEmpty()) {
                        val loading = showLoading()
                        UserModel.modifyUserName(
                            modifyNicknameTextValue.value.text,
                            {
                                loading.dismiss()
                                // The sheet closes only on success; after a failure it stays open
                                // with the text still in it, so the user can try again.
                                showModifyNickname.value = false
                                UserModel.updateUserInfo()
                                UserModel.updateUserModifyNumber {
                                    if (UserModel.updateNameRemainderNumber.value != 0) {
                                        // A null remainder is shown as 0. A remainder of exactly 0
                                        // takes the used-up branch below.
                                        showToast("修改成功！本月剩余修改次数：${UserModel.updateNameRemainderNumber.value ?: 0}次")
                                    } else {
                                        showToast("修改成功！本月修改次数已用完。")
                                    }
                                }
                            }, {
                                loading.dismiss()
                                this@UserinfoActivity.showInfoDialog(it)
                            }
                        )
                    } else {
                        showToast("请先输入昵称")
                    }
                }
            }
        }
        //底部询问完善个人信息对话框
        if (showImproveInfo.value) {
            // The sheet's callback only clears the flag; the sheet reappears whenever the content
            // sets showImproveInfo to true again.
            ImproveInfoBottomSheet {
                showImproveInfo.value = false
            }
        }
    }

}
