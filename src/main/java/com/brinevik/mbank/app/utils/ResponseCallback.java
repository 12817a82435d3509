/*
 * Turns a response stream into typed callbacks: the constructor captures T from the subclass's
 * generic superclass, onResponse reads the stream, and the captured type picks the path. A File
 * type streams raw chunks to onData, a String or unresolved type passes the joined text to
 * onSuccessText, and any other type parses a JSON envelope with STATUS, MSG and RESULT keys into
 * onSuccess or onFailure. All hooks are empty by default, so subclasses override only the ones
 * they use.
 */
package com.brinevik.mbank.app.utils;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.$Gson$Types;
import com.brinevik.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResponseCallback<T> implements MultipartUploadTask.UploadCallback<T> {
    /**
     * Null when the direct superclass carries no type argument, which sends text responses to
     * onSuccessText.
     */
    public Type responseType;

    static String TAG = "CallBack";

    public ResponseCallback() {
        this.responseType = resolveResponseType(getClass());
    }

    /**
     * Looks only one level up: for new ResponseCallback<User>() {} the generic superclass is
     * ResponseCallback<User>, giving User.
     */
    private Type resolveResponseType(Class<?> subclass) {
        Type superc = subclass.getGenericSuperclass();

        if (superc instanceof Class) {
            return null;
        }

        ParameterizedType ptype = (ParameterizedType) superc;
        Type rt = ptype.getActualTypeArguments()[0];
        // For a plain class canonicalize returns that class, so the == checks against File.class
        // and String.class work.
        return $Gson$Types.canonicalize(rt);
    }


    public void onSuccessText(String text) {
    }

    public void onFailure(int errorCode, String errorMsg) {
    }

    public void onSuccess(T result) {
    }

    public void onData(byte[] data, int bytes) {
    }

    public void onProgress(long count) {
    }

    /**
     * 回调接口
     *
     * @param  is  返回这个数据流
     */
    @Override
    public void onResponse(InputStream is) {
        Logger.info(TAG, "---onResponse()");
        // The status string returned by readStream is ignored here.
        readStream(is);
    }

    /**
     * Returns "success" or the IOException message, and closes the stream whatever the outcome.
     */
    String readStream(InputStream is) {
        Logger.info(TAG, "---readInputStream()");
        StringBuilder sb = new StringBuilder();
        byte[] byteInBuff = new byte[1024];
        String strLine;

        try {
            // 响应类型为文件时按字节块回调
            if (this.responseType == File.class) {
                int byteRead = 0;
                // The same 1024-byte buffer is reused for every chunk, so onData must use the
                // first byteRead bytes before returning.
                while ((byteRead = is.read(byteInBuff)) != -1) {
                    onData(byteInBuff, byteRead);
                }

                return "success";
            }

            // 文本响应按行读取
            BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1024);
            while ((strLine = reader.readLine()) != null) {
                sb.append(strLine);
            }

            Logger.info(TAG, "---result=" + sb);

            if (responseType == null || responseType == String.class) {
                onSuccessText(sb.toString());
            } else {
                // 把json转成对象
                parseResponse((sb.toString()));
            }

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            String info = e.getMessage();

            // Read failures are reported with code -666 and the exception text.
            onFailure(-666, e.toString());
            return info;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "success";
    }

    /**
     * 解析json响应，按 STATUS、MSG、RESULT 字段回调结果。
     *
     * @param jsonStr json数据输入
     */
    void parseResponse(String jsonStr) {
        GsonBuilder builder = null;
        Gson gson;
        // Gson always skips static and transient fields; on API 23 and above final fields are
        // excluded as well.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // 排除 FINAL、TRANSIENT、STATIC 修饰的字段
            builder = new GsonBuilder();
            builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            gson = builder.create();
        }else {
            gson = new Gson();
        }
        try {
            BaseResponse baseResponse = new BaseResponse();
            JsonParser parser = new JsonParser();
            // Input that is not a JSON object throws here and ends in the -777 failure below.
            JsonObject object = parser.parse(jsonStr).getAsJsonObject();
            if (!object.equals("") && !jsonStr.equals("")) {
                if (object.has("STATUS")) {
                    Logger.info(TAG, "---Key_Code");
                    JsonElement status = object.get("STATUS");
                    baseResponse.status = status.getAsInt();
                    Logger.info(TAG, status.getAsInt() + "");
                }

                if (object.has("MSG")) {
                    Logger.info(TAG, "---Key_Message");
                    JsonElement msg = object.get("MSG");
                    // A JSON null MSG becomes an empty string, so it still counts as present in
                    // the STATUS 1 check.
                    baseResponse.msg = msg.isJsonNull() ? "" : msg.getAsString();
                }
                if (object.has("RESULT")) {
                    Logger.info(TAG, "---Key_Result");
                    JsonElement result = object.get("RESULT");
                    // RESULT must be a JSON primitive such as an embedded JSON string; an object
                    // or array throws and ends as -777, and a JSON null becomes "", which Gson
                    // parses to null.
                    baseResponse.result = result.isJsonNull() ? "" : result.getAsString();
                }

                // STATUS 1 with MSG and no RESULT parses the whole object as T. Any RESULT is
                // parsed as T whatever the status. No RESULT with a status other than 1 reports
                // onFailure, including -9999 when STATUS is absent. STATUS 1 without MSG or RESULT
                // triggers no callback.
                if (baseResponse.status == 1 && baseResponse.msg != null && baseResponse.result == null) {
                    // The whole envelope is mapped onto T, so T has to declare the fields it wants
                    // from the top level.
                    T result = gson.fromJson(object, responseType);
                    Logger.info(TAG, "---result=" + result.toString());
                    onSuccess(result);
                } else {
                    // "RESULT" 不存在
                    if (baseResponse.result == null) {
                        if (baseResponse.status != 1) {
                            onFailure(baseResponse.status, baseResponse.msg);
                        }
                    }
                    // "RESULT" 存在
                    else {
                        T result = gson.fromJson(baseResponse.result, responseType);
                        Logger.info(TAG, "---result=" + result);
                        // 通过onSuccess回调
                        onSuccess(result);
                    }
                }
            } else {
                Logger.info(TAG, "---error1=" + -777);
                onFailure(-777, "异常错误请联系管理员");
            }
        } catch (Exception e) {
            // Any exception in this block, including one thrown from a subclass's onSuccess, is
            // reported as -777 with its mapped message.
            onFailure(-777, errorMessageFor(-777));
        }
    }

    /**
     * Maps the three known negative codes to user messages; any other code gets the generic one.
     */
    private String errorMessageFor(int resultCode) {
        switch (resultCode) {
            case -777:
                return "对象解析失败";
            case -888:
                return "对象转换失败";
            case -999:
                return "网络连接失败，请稍后重试";
            default:
                return "未知错误";
        }
    }
}
