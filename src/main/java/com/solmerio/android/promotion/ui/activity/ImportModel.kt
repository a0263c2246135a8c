/*
 * Runs two project file requests on the IO path of withIO. batImport copies a chosen spreadsheet
 * to a temp file and uploads it with the project id as a multipart form. getTemplateExport posts
 * the project and apply-log ids, then saves the returned bytes under the import template
 * directory. Each request reports its outcome through onComp.
 */
package com.solmerio.android.promotion.ui.activity

import android.net.Uri
import com.alibaba.fastjson2.JSONObject
import com.belneno.common.file.FileTool
import com.belneno.common.utils.saveToFile
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.utils.Conf
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel
import java.io.File
import java.net.URLDecoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class ImportModel : ProjectAPIViewModel() {

    //批量导入
    fun batImport(uri: Uri, projectId:String, onComp:(isSuccess:Boolean,msg:String?) -> Unit){
        withIO({
            // The temp copy is named from System.currentTimeMillis() plus .xlsx, so each import
            // call gets its own file name.
            val file = FileTool.copyTo(uri, activity, Conf.tempDir + "/" + System.currentTimeMillis() + ".xlsx")
            val requestFile:RequestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull()) //创建media type
            // The spreadsheet goes in the form part named file, and the project id goes in a
            // second text/plain body.
            val mBodyPart:MultipartBody.Part =  MultipartBody.Part.createFormData("file", file.name, requestFile)//表单类型
            val textRequestBody = projectId.toRequestBody("text/plain".toMediaTypeOrNull())
            val result = api.batImport(mBodyPart,textRequestBody)
            withMain {
                onComp(result.isSuccess,result.message)
            }
        },{
            // Anything thrown inside the IO block ends up here and is reported as a failure with
            // that exception's message.
            onComp(false,it.message)
        })
    }

    //模板下载
    fun getTemplateExport(projectId:String, applyLogIds:List<String>, onComp:(isSuccess:Boolean,msg:String?) -> Unit){
        withIO({
            val params = JSONObject()
            params["projectId"] = projectId
            params["applyLogIds"] = applyLogIds
           val result = api.getTemplateExport(params)

            val bytes = result.body()
            // The name is whatever follows the literal prefix attachment;filename= in the header.
            // For example, attachment;filename=a%20b.xlsx gives a%20b.xlsx, which the decode below
            // turns into a b.xlsx.
            var fileName = result.headers().get("Content-Disposition")?.replace("attachment;filename=","")
            if(bytes != null){
                val file = File(Conf.importTemplateDir ,File(URLDecoder.decode(fileName,"utf-8")).name)
                // Only the last segment of the decoded name is kept. The canonical-parent test
                // requires the file to resolve directly inside importTemplateDir: a name of ..
                // resolves to that folder's parent and fails. saveToFile runs only when the test
                // passes.
                if(file.canonicalFile.parentFile == file.parentFile?.canonicalFile && saveToFile(bytes,file)){
                    withMain {
                        onComp(true,file.absolutePath)
                    }
                }else{
                    withMain {
                        onComp(false,"下载失败！")
                    }
                }
            }else{
                withMain {
                    onComp(false,"下载失败！")
                }
            }
        },{
            onComp(false,it.message)
        })
    }

}
