/*
 * Builds calls for adding and editing projects on the technician service. catalogList and
 * deleteProjectSku pass their arguments straight through, while addProject, updateProject and
 * updateProjectSku first flatten their arguments into a String-to-String map. In that map, numbers
 * become decimal strings, the descriptionImage list becomes one comma-joined string, and JSONArray
 * values are turned into their JSON text with toString. Each method returns null instead of an
 * Observable when retrofitFactory or the obtained service is null.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.CatalogListBean
import com.torlemex.technician.mvp.contract.AddServiceContract
import io.reactivex.rxjava3.core.Observable
import org.json.JSONArray

class AddServiceModel : BaseModel(), AddServiceContract.Model {

    override fun catalogList(techId: Int): Observable<HttpResult<ArrayList<CatalogListBean>>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.catalogList(techId)
    }

    override fun addProject(
        techId: Int, catalogFirstId: Int, catalogFirstName: String, catalogSecondId: Int, catalogSecondName: String, name: String,
        trafficFee: Int, saleState: Int, description: String,
        descriptionImage: List<String>, skuArr: JSONArray, qualificationArr: JSONArray
    ): Observable<HttpResult<Any>>? {
        // The map keys, not the parameter names, are what addProject receives, and every value
        // must be a String. Note that descriptionImage is stored under the key descImage.
        val map = HashMap<String, String>()
        map["techId"] = techId.toString()
        map["catalogFirstId"] = catalogFirstId.toString()
        map["catalogFirstName"] = catalogFirstName
        map["catalogSecondId"] = catalogSecondId.toString()
        map["catalogSecondName"] = catalogSecondName
        map["name"] = name
        map["trafficFee"] = trafficFee.toString()
        map["saleState"] = saleState.toString()
        map["description"] = description

        // A comma is added only once something is already written, so [a, b, c] gives "a,b,c". An
        // empty list gives an empty string here, unlike in updateProject. An empty first URL
        // leaves the builder empty, so ["", "b"] gives "b".
        val stringBuilder = StringBuilder()
        for (url in descriptionImage) {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(",")
            }
            stringBuilder.append(url)
        }
        map["descImage"] = stringBuilder.toString()
        // Both arrays are sent as their JSON text from JSONArray.toString; an empty array becomes
        // "[]".
        map["skuArr"] = skuArr.toString()
        map["qualificationArr"] = qualificationArr.toString()

        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.addProject(map)
    }

    override fun updateProject(
        techId: Int, projectId: Int, name: String, trafficFee: Int, saleState: Int,
        description: String, descriptionImage: List<String>, qualificationArr: String
    ): Observable<HttpResult<Any>>? {
        // Only the editable fields are sent. The catalog ids and names and skuArr are left out,
        // and skuArr goes through updateProjectSku.
        val map = HashMap<String, String>()
        map["techId"] = techId.toString()
        map["projectId"] = projectId.toString()
        map["name"] = name
        map["trafficFee"] = trafficFee.toString()
        map["saleState"] = saleState.toString()
        map["description"] = description

        // This uses the same comma join as addProject: ["x", "y"] becomes "x,y".
        val stringBuilder = StringBuilder()
        for (url in descriptionImage) {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(",")
            }
            stringBuilder.append(url)
        }
        // an empty image list is sent as a single comma
        if (stringBuilder.isEmpty()) {
            stringBuilder.append(",")
        }
        map["descImage"] = stringBuilder.toString()
        // qualificationArr already arrives as a String here, so it is stored as it is rather than
        // converted from a JSONArray as in addProject.
        map["qualificationArr"] = qualificationArr

        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.updateProject(map)
    }

    /**
     * Only techId, projectId and the JSON text of skuArr are sent, so the SKU list goes without
     * the other project fields.
     */
    override fun updateProjectSku(techId: Int, projectId: Int, skuArr: JSONArray): Observable<HttpResult<Any>>? {
        val map = HashMap<String, String>()
        map["techId"] = techId.toString()
        map["projectId"] = projectId.toString()
        map["skuArr"] = skuArr.toString()

        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.updateProjectSku(map)
    }

    /**
     * techId and skuId are passed directly, with no map.
     */
    override fun deleteProjectSku(techId: Int, skuId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.deleteProjectSku(techId, skuId)
    }

}
