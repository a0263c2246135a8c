/*
 * Turns camera preview frames into face-quality checks against an online service and picks the tip
 * the user sees. detectPicture gates each frame on the shared DetectState flags, converts it on a
 * background command into a rotated Bitmap, and hands it to uploadFace, which gzips, AES-encrypts
 * and Base64-encodes the image and posts it. The network listener stores the outcome in the shared
 * KVPair. The command's complete step then parses a 200 body with parseFaceResponse, which applies
 * isInFaceRect and several quality thresholds in turn before the chosen tip is dispatched.
 */
package alive.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Base64;

import com.obvavo.sdk.android.alive.AliveDetectorApplication;
import alive.callback.FrameListener;
import com.obvavo.sdk.android.alive.camera.Camera1Api;
import com.obvavo.sdk.android.alive.camera.CameraHelper;
import com.obvavo.sdk.android.alive.constants.RequestUrls;
import com.obvavo.sdk.android.alive.constants.ResultEnum;
import com.obvavo.sdk.android.alive.constants.Status;
import com.obvavo.sdk.android.alive.entity.SdkConfiguration;
import com.obvavo.sdk.android.alive.manager.CallbackManager;
import com.obvavo.sdk.android.alive.manager.UserConfigManager;
import com.obvavo.sdk.android.alive.state.DetectState;
import com.obvavo.sdk.android.alive.ui.R;
import com.obvavo.sdk.android.alive.utils.IdentifierUtils;
import com.obvavo.sdk.android.alive.utils.MapUtils;
import com.obvavo.sdk.android.base.async.AsyncPool;
import com.obvavo.sdk.android.base.net.NetClient;
import com.obvavo.sdk.android.base.net.NetConfig;
import com.obvavo.sdk.android.base.net.NetListener;
import com.obvavo.sdk.android.base.tools.KVPair;
import com.obvavo.sdk.android.base.tools.LogTool;
import com.obvavo.sdk.android.base.utils.DataProcessUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectModel {
    private static final String TAG = "FaceDetectApiModel<--->";

    public static volatile FaceDetectModel instance;

    public static FaceDetectModel getInstance() {
        // Double-checked locking: the outer test avoids taking the lock once the instance exists.
        // The inner test stops two racing threads from both constructing one, and the volatile
        // field publishes the finished object.
        if (instance == null) {
            synchronized (FaceDetectModel.class) {
                if (instance == null) {
                    instance = new FaceDetectModel();
                }
            }
        }
        return instance;
    }

    /**
     * 人脸图片检测同步分为两个步骤：
     * 1.请求人脸检测服务接口
     * 2.解析服务端给出的人脸检测结果
     *
     * @param data 原始帧数据
     */
    public void detectPicture(byte[] data, final FrameListener listener) {
        LogTool.d(TAG, "alivePicDetectSuccess: " + DetectState.alivePicDetectSuccess.get()
                + ",alivePicDetecting: " + DetectState.alivePicDetecting.get()
                + ",aliveVideoRecording: " + DetectState.aliveVideoRecording.get());
        // 视频录制中，帧数据交给监听器处理
        if (DetectState.aliveVideoRecording.get()) {
            if (listener != null) {
                listener.onFrame(data);
            }

            // Returning here means no picture check starts while recording, so the picture flags
            // stay untouched.
            return;
        }

        // 活体检测已成功，或者上次图片检测尚未完成，则不进行图片检测
        if (DetectState.alivePicDetectSuccess.get() || DetectState.alivePicDetecting.get()) {
            return;
        }

        // 标记图片检测进行中
        DetectState.alivePicDetecting.set(true);
        // The flag is set on the calling thread before the background work is queued and cleared
        // only in complete. Frames that arrive in between are dropped by the check above.
        AsyncPool.newThreadCommand(new AsyncPool.AsyncCommand("onlineImageAliveDetectRequest") {
            @Override
            public void command(KVPair<Integer, String> keyvalue) {
                // Any exception while converting or uploading the frame, such as a null or
                // mismatched preview size, is recorded as code 600. complete maps that code to the
                // preview-failure tip.
                try {

                    // YuvImage reads the NV21 buffer purely by these width and height values, so
                    // they must match the dimensions the frame was captured at.
                    Camera.Size size = Camera1Api.getInstance().getPreviewSize();
                    YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The whole frame is compressed to JPEG at quality 80, and the bytes are
                    // decoded straight back into a Bitmap so it can be rotated.
                    image.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, stream);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());

                    stream.close();

                    Matrix matrix = new Matrix();
                    // The Bitmap is rotated 270 degrees with filtering before upload, which swaps
                    // its sides: a 640x480 preview becomes a 480x640 image.
                    matrix.postRotate(270);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    Bitmap finalBitmap = bitmap;
                    // uploadFace records its outcome in keyvalue through its network listener, and
                    // complete reads that outcome afterwards.
                    uploadFace(finalBitmap, keyvalue);
                } catch (Exception e) {
                    // 处理预览帧失败
                    keyvalue.setValue(600, e.getMessage());
                }
            }

            @Override
            public void complete(long time, KVPair<Integer, String> keyvalue) {
                // The detecting flag is cleared first, so even if parsing below throws something
                // other than JSONException, the next frame can still be checked. In that case no
                // tip is dispatched for this frame.
                try {
                    // 本次图片检测结束，可以进行下一次图片检测
                    DetectState.alivePicDetecting.set(false);

                    String responseMessage;
                    // 200 is the code onSuccess stores and 600 the local conversion-failure code.
                    // Any other value, such as a failure code passed to onFailure, yields the
                    // network-failed tip.
                    if (keyvalue.key == 200) {
                        // 解析人脸服务的返回结果
                        responseMessage = parseFaceResponse(keyvalue.value, listener);
                    } else if (keyvalue.key == 600) {
                        responseMessage = AliveDetectorApplication.getContext().getString(R.string.jm_alive_preview_fail);
                    } else {
                        responseMessage = AliveDetectorApplication.getContext().getString(R.string.jm_alive_network_failed);
                    }

                    LogTool.d(TAG, "用时：" + time + "毫秒");
                    CallbackManager.dispatchStateTipChanged(responseMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检测是否在人脸框内
     *
     * @param width  人脸宽
     * @param height 人脸高
     * @param top    人脸上边
     * @param left   人脸左边
     * @param size   相机预览图片size
     * @return 是否在人脸框内
     */
    public final boolean isInFaceRect(double width, double height, double top, double left, Camera.Size size) {
        int previewW = size.width;
        int previewH = size.height;
        // A square preview skips the check entirely and always counts as inside.
        if (previewW == previewH) {
            return true;
        }

        // After the swap, previewW is the long side and previewH the short side, whichever
        // orientation the camera reports.
        if (previewW < previewH) {
            int temp = previewH;
            previewH = previewW;
            previewW = temp;
        }

        // 预览图旋转后，短边对应水平方向，长边对应竖直方向
        double tLeft = previewH / 10.0;
        // The allowed box is inset by 10% on every side: for a 640x480 preview, x must lie in [48,
        // 432] and y in [64, 576].
        double tRight = previewH * 9.0 / 10.0;
        double tTop = previewW / 10.0;
        double tBottom = 9.0 * previewW / 10.0;

        LogTool.d(TAG, "previewSize -> innerLeft: " + tLeft + ",innerRight: " + tRight + ",innerTop: " + tTop + ",innerBottom: " + tBottom);

        double right = left + width;
        double bottom = top + height;
        LogTool.d(TAG, "previewSize -> left: " + left + ",right: " + right + ",top: " + top + ",bottom: " + bottom);

        // Example: left 100 and width 200 give right 300, and top 100 and height 250 give bottom
        // 350, so a 640x480 preview returns true. A face starting at left 40 fails at once.
        if (left >= tLeft && right <= tRight) {
            return top >= tTop && bottom <= tBottom;
        } else {
            return false;
        }
    }

    /**
     * 上传人脸
     *
     * @param bitmap   Bitmap对象
     * @param keyvalue 存放结果
     */
    public final void uploadFace(Bitmap bitmap, KVPair<Integer, String> keyvalue) {
        // One UUID per upload supplies both the AES key (its first 16 characters) and the IV (the
        // remainder). The same value is passed to MapUtils.getHeaderMap for this request.
        String uuid = IdentifierUtils.getUUID();
        String fixStr = uuid.substring(0, 16);
        String ivStr = uuid.substring(16);

        // The order of the next three steps defines the payload: Base64 of AES of gzip of the
        // bitmap bytes.
        byte[] byteArray = CameraHelper.bitmapToByteArray(bitmap);

        byte[] compressDataArray = DataProcessUtils.compressForGzip(byteArray);
        byte[] aesEncrypt = DataProcessUtils.aesEncrypt(compressDataArray, fixStr, ivStr);
        String encode = Base64.encodeToString(aesEncrypt, Base64.DEFAULT);

        Map<String, Object> map = new HashMap<>();
        map.put("image", encode);
        map.put("image_type", "BASE64");
        // 返回人脸属性中的 质量信息
        map.put("face_field", "quality");

        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);
        // The body wraps the single image entry in an images list, next to the app key, the auth
        // token and platform_type 2.
        Map<String, Object> map2 = new HashMap<>();
        // 当前应用的appId
        map2.put("app_key", AliveDetectorApplication.getAppId());

        SdkConfiguration aliveDetectedConfig = UserConfigManager.getInstance().getAliveDetectedConfig();
        // When no configuration is stored, auth_token is still sent, with an empty value.
        String authToken;
        if (aliveDetectedConfig != null) {
            authToken = aliveDetectedConfig.getAuthToken();
        } else {
            authToken = "";
        }

        map2.put("auth_token", authToken);
        map2.put("platform_type", 2);
        map2.put("images", list);

        NetClient callNet = new NetClient(RequestUrls.getOnlineAliveDetectUrl());
        NetConfig config = new NetConfig();
        // Connect and read timeouts are 10 seconds each; unlike the AliveApi requests,
        // asynchronous mode is not set here.
        config.setConnectTimeout(10 * 1000);
        config.setReadTimeout(10 * 1000);
        callNet.post(map2, MapUtils.getHeaderMap(uuid), config, new NetListener() {
            @Override
            public void onSuccess(String content) {
                LogTool.d(TAG, "json:" + content);
                // Any delivered body is stored under 200; the body's own code is judged later by
                // parseFaceResponse.
                keyvalue.setValue(200, content);
            }

            @Override
            public void onFailure(int code, String content) {
                LogTool.e(TAG, "onFailure():call=" + content);
                // The failure code is stored for complete, and a global network error is also
                // dispatched, so the host gets an error callback as well as the network-failed
                // tip.
                keyvalue.setValue(code, content);
                ResultEnum result = ResultEnum.NETWORK_EXCEPTION;
                int errorCode = result.getErrorCode();
                String errorMsg = result.getErrorMsg();
                CallbackManager.dispatchError(String.valueOf(errorCode), errorMsg);
            }
        });
    }

    /**
     * 解析人脸服务返回的结果
     *
     * @param json     json
     * @param listener FrameListener
     * @return 用户提示的消息
     */
    public final String parseFaceResponse(String json, FrameListener listener) {
        Context context = AliveDetectorApplication.getContext();
        SdkConfiguration aliveDetectedConfig = UserConfigManager.getInstance().getAliveDetectedConfig();

        String modelMessage = context.getString(R.string.jm_alive_tip_start);

        try {
            JSONObject jobj = new JSONObject(json);
            // optString gives an empty code when the field is absent. getString throws for a
            // missing message, which sends even a successful body to the parse-failure path.
            String code = jobj.optString("code");
            String msg = jobj.getString("message");

            if (Status.isSuccess(code)) {
                JSONObject data = jobj.getJSONObject("data");
                JSONArray jArray = data.getJSONArray("face_list");
                // Only the first face in face_list is evaluated; an empty list throws
                // JSONException and produces the parse-failure tip and error.
                JSONObject jsonObject = jArray.getJSONObject(0);

                JSONObject quality = jsonObject.getJSONObject("quality");
                // 人脸完整度
                double completeness = quality.getDouble("completeness");
                // 光照
                double illumination = quality.getDouble("illumination");
                // 模糊度
                double blur = quality.getDouble("blur");
                JSONObject occlusion = quality.getJSONObject("occlusion");
                // 遮挡
                double rightEye = occlusion.optDouble("right_eye");
                double leftEye = occlusion.optDouble("left_eye");
                double nose = occlusion.optDouble("nose");
                double mouth = occlusion.optDouble("mouth");
                double leftCheek = occlusion.optDouble("left_cheek");
                double chinContour = occlusion.optDouble("chin_contour");
                double rightCheek = occlusion.optDouble("right_cheek");

                JSONObject location = jsonObject.getJSONObject("location");
                double width = location.getDouble("width");
                double height = location.getDouble("height");
                double top = location.getDouble("top");
                double left = location.getDouble("left");

                JSONObject angle = jsonObject.getJSONObject("angle");
                // 俯仰角
                double pitch = angle.getDouble("pitch");
                // 偏航角
                double yaw = angle.getDouble("yaw");
                // 平面内旋转角
                double roll = angle.getDouble("roll");

                // The preview size is used as reported for the fifth-of-preview and distance
                // comparisons, while isInFaceRect reorders the sides itself.
                Camera.Size previewSize = Camera1Api.getInstance().getPreviewSize();
                boolean isInFaceRect = isInFaceRect(width, height, top, left, previewSize);
                LogTool.d(TAG, "previewSize -> width: " + previewSize.width + ",height: " + previewSize.height + ",top: " + top + ",left: " + left + ",inFaceRect: " + isInFaceRect);
                // Checks run in a fixed order and stop at the first failure: completeness,
                // framing, distance, head angle, light, blur, then occlusion. Only a frame that
                // passes all of them is reported ready.
                if (completeness == 0f) {

                    // With zero completeness, a box under a fifth of the preview (for example
                    // narrower than 128 on a 640-wide preview) is treated as no face and reported
                    // as lost. A larger box gets the positioning tip.
                    if (width < previewSize.width / 5f || height < previewSize.height / 5f) {
                        modelMessage = context.getString(R.string.jm_alive_tip_start);
                        CallbackManager.dispatchFaceStateChanged(false);
                    } else {
                        modelMessage = context.getString(R.string.jm_alive_tip_face);
                    }
                } else if (!isInFaceRect) {
                    modelMessage = context.getString(R.string.jm_alive_tip_face);
                } else {
                    //记录当前状态是有人脸状态。
                    CallbackManager.dispatchFaceStateChanged(true);

                    // Example: with distance 4 on a 640x480 preview, a face narrower than 160 and
                    // shorter than 120 gets the distance tip. Both sides must be under their
                    // limits, and face presence has already been dispatched as true.
                    if (aliveDetectedConfig != null
                            && width < previewSize.width / aliveDetectedConfig.getDistance()
                            && height < previewSize.height / aliveDetectedConfig.getDistance()) {
                        modelMessage = context.getString(R.string.jm_alive_tip_distance);
                    } else {
                        // 非正对且大于某个值，让用户改变位置
                        int angleThreshold = 20;
                        // Yaw, pitch or roll beyond 20 in either direction reports the face as not
                        // present and resets the tip to the starting prompt.
                        if (Math.abs(yaw) > angleThreshold || Math.abs(pitch) > angleThreshold || Math.abs(roll) > angleThreshold) {
                            modelMessage = context.getString(R.string.jm_alive_tip_start);
                            CallbackManager.dispatchFaceStateChanged(false);
                        } else {
                            // 亮度过暗时，需要提示用户将人脸调整至明亮环境
                            double illuminationThreshold = 40.0;
                            if (illumination <= illuminationThreshold) {
                                modelMessage = context.getString(R.string.jm_alive_tip_illumination);
                            } else {
                                double blurThreshold = 0.7;
                                // A blur score of 0.7 or more is rejected; 0.69 passes.
                                if (blur >= blurThreshold) {
                                    modelMessage = context.getString(R.string.jm_alive_tip_blur);
                                } else {
                                    double occlusionThreshold = 0.6;
                                    // Each region has its own limit: eyes above 0.6, nose or mouth
                                    // above 0.7, and cheeks or chin above 0.5 count as occluded.
                                    if (leftEye > occlusionThreshold ||
                                            rightEye > occlusionThreshold ||
                                            nose > 0.7 ||
                                            mouth > 0.7 ||
                                            leftCheek > 0.5 ||
                                            rightCheek > 0.5 ||
                                            chinContour > 0.5) {
                                        modelMessage = context.getString(R.string.jm_alive_tip_occlusion);
                                    } else {
                                        modelMessage = context.getString(R.string.jm_alive_tip_ok);
                                        // Setting alivePicDetectSuccess makes detectPicture skip
                                        // picture checks for later frames until the flag is
                                        // cleared. Both the global callback and the frame listener
                                        // are told the face is ready.
                                        DetectState.alivePicDetectSuccess.set(true);
                                        CallbackManager.dispatchFaceReady();
                                        if (listener != null) {
                                            listener.onFaceReady();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if ("222202".equals(code)) {
                // 222202 不走全局异常回调
                CallbackManager.dispatchFaceStateChanged(false);
                modelMessage = context.getString(R.string.jm_alive_tip_start);
            } else {
                // 其它错误，则认为是服务处理异常
                CallbackManager.dispatchError(code, msg);
                // Any other non-success code is dispatched as a global error, and the server's own
                // message becomes the tip.
                modelMessage = msg;
            }

        } catch (JSONException e) {
            LogTool.e(TAG, "Exception: " + e.toString());
            // A parse failure shows the parse-fail tip and also raises RESPONSE_DATA_PARSE_ERROR
            // through the global error callback.
            modelMessage = context.getString(R.string.jm_alive_tip_parse_fail);
            int errorCode = ResultEnum.RESPONSE_DATA_PARSE_ERROR.getErrorCode();
            String errorMsg = ResultEnum.RESPONSE_DATA_PARSE_ERROR.getErrorMsg();
            CallbackManager.dispatchError(String.valueOf(errorCode), errorMsg);
        }

        return modelMessage;
    }
}
