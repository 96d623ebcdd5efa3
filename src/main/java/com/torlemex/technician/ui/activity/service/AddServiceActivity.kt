/*
 * Runs a three-step screen for adding or editing a service project, with an info step, a type/SKU
 * step and a commit step hosted as fragments in one frame layout. On start it reads the project
 * id, requests the catalog list and shows the info step. When the catalog list arrives it goes to
 * the info fragment, and in edit mode it then fetches the project detail, which is passed to the
 * info and type fragments. Public switch methods move between steps and update the step
 * indicators, and the getters read the current values from the info fragment. A second presenter
 * for project details lives alongside the main one: it is attached after layout and detached on
 * destroy.
 */
package com.torlemex.technician.ui.activity.service

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseFragment
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.technician.R
import com.torlemex.technician.api.CatalogListBean
import com.torlemex.technician.api.CatalogSku
import com.torlemex.technician.api.ProjectDetailBean
import com.torlemex.technician.mvp.contract.AddServiceContract
import com.torlemex.technician.mvp.contract.ProjectDetailsContract
import com.torlemex.technician.mvp.presenter.AddServicePresenter
import com.torlemex.technician.mvp.presenter.ProjectDetailsPresenter
import com.torlemex.technician.ui.activity.service.fragment.ServiceCommitFragment
import com.torlemex.technician.ui.activity.service.fragment.ServiceInfoFragment
import com.torlemex.technician.ui.activity.service.fragment.ServiceTypeFragment
import com.torlemex.baselib.utils.StatusBarUtil

import org.json.JSONArray

@Route(path = "/technician/activity/add_service")
class AddServiceActivity : BaseMvpActivity<AddServiceContract.View, AddServicePresenter>(), AddServiceContract.View, ProjectDetailsContract.View{
    override fun afterLayoutRes(): Int = R.layout.activity_add_service
    override fun setStatusBarColor() {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null)
        StatusBarUtil.setLightMode(this)
    }
    private lateinit var mInfoFragment: ServiceInfoFragment
    private lateinit var mTypeFragment: ServiceTypeFragment
    private lateinit var mCommitFragment: ServiceCommitFragment
    /**
     * -1 means add mode and any other value means edit mode; it picks the title, sets the type
     * fragment's edit flag and decides whether details are fetched.
     */
    var mProjectId = -1
    private var mList = java.util.ArrayList<CatalogListBean>()
    private var mProjectDetailsPresenter: ProjectDetailsPresenter? = null
    /**
     * Both presenters are created here, but only the AddServicePresenter is handed back to the
     * base class; the details presenter is managed by hand in afterLayout and onDestroy.
     */
    override fun createPresenter(): AddServicePresenter {
        mProjectDetailsPresenter = ProjectDetailsPresenter()
        return AddServicePresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mProjectDetailsPresenter?.attachView(this)
    }
    override fun createLater() {
        // A missing extras bundle and a missing key both give -1, so add mode is the default.
        mProjectId = intent.extras?.getInt("project_id", -1)?:-1
        val toolbarTitle = if (mProjectId == -1) "添加项目" else "修改项目"
        val toolbarNavigationView = findViewById<ToolbarNavigationView>(R.id.toolbar_income_statistics)
        setToolbarNavigationTitle(toolbarNavigationView, toolbarTitle,
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black, true, false, ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),
            false, ContextCompat.getColor(this, R.color.color_E1E1E1))
        // The answer arrives in onCatalogListSuccess, which fills the info fragment and, when
        // editing, triggers the detail request.
        mPresenter?.catalogList()
        initView()
        setOnclick()
    }

    /**
     * All three fragments are created up front so that hiding and the getters can touch them at
     * any time; only the info step is shown at first.
     */
    private fun initView(){
        createInfoFragment()
        createTypeFragment()
        createCommitFragment()
        switchFragment(mInfoFragment)
        mTypeFragment.isEditProject = (mProjectId != -1)
    }

    private fun createInfoFragment(){
        // navigation() returns the routed instance; the cast throws ClassCastException if the path
        // resolves to another type.
        mInfoFragment = ARouter.getInstance().build("/technician/fragment/ServiceInfoFragment").navigation() as ServiceInfoFragment
    }

    private fun createTypeFragment(){
        mTypeFragment = ARouter.getInstance().build("/technician/fragment/ServiceTypeFragment").navigation() as ServiceTypeFragment
    }

    private fun createCommitFragment(){
        mCommitFragment = ARouter.getInstance().build("/technician/fragment/ServiceCommitFragment").navigation() as ServiceCommitFragment
    }

    /**
     * Each fragment is hidden only if it is both added and visible, and all hides go into one
     * transaction committed with state loss allowed.
     */
    private fun hiedAllFragment(){
        val transaction = supportFragmentManager.beginTransaction()
        if(mInfoFragment.isAdded){
            if(mInfoFragment.isVisible){
                transaction.hide(mInfoFragment)
            }
        }
        if(mTypeFragment.isAdded){
            if(mTypeFragment.isVisible){
                transaction.hide(mTypeFragment)
            }
        }
        if(mCommitFragment.isAdded){
            if(mCommitFragment.isVisible){
                transaction.hide(mCommitFragment)
            }
        }
        transaction.commitAllowingStateLoss()

    }

     /**
      * Does nothing if the target is already visible. Otherwise it hides the rest, adds the target
      * in its own transaction (tagged by class name) when it is not yet added, then shows it, so
      * the add is committed before the show.
      */
     private fun switchFragment(fragment: BaseFragment){
        if(fragment.isVisible){
            println("fragment.isVisible true")
            return
        }
        hiedAllFragment()
        val transaction = supportFragmentManager.beginTransaction()
        //避免fragment添加两次
        if (!fragment.isAdded) {
            val addTransaction = supportFragmentManager.beginTransaction()
            addTransaction.add(R.id.add_service_framelayout, fragment, fragment.javaClass.name)
            addTransaction.commitAllowingStateLoss()
        }
        transaction.show(fragment)
        transaction.commitAllowingStateLoss()
         // setValue runs on every real switch, so the fragment refreshes each time it becomes
         // visible, but not when it was already showing.
         fragment.setValue()
    }

    /**
     * Platform SKU means price type 1. Before any detail is loaded, the price type comes from the
     * info fragment's selection; after a detail loads, it comes from the catalog entry matching
     * the detail's ids. For example, a matching priceType of 1 gives "管理属性" and clicks open the
     * dialog; no match yields -1, so the flag is false, the text is "新增属性" and clicks call
     * addData.
     */
    fun switchToTypeFragment(){
        findViewById<TextView>(R.id.step_2_tv).setBackgroundResource(R.drawable.bg_f14849_dot)
        findViewById<TextView>(R.id.step_2_title_tv).setTextColor(ContextCompat.getColor(applicationContext, R.color.color_F14849))
        findViewById<View>(R.id.top_1_view).setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.color_F14849))
        switchFragment(mTypeFragment)
        findViewById<TextView>(R.id.right_tv).visibility = View.VISIBLE
        isPlatformSku = if(httpDetailsBean == null){
            getPriceType() == 1
        }else{
            getHttpPriceType() == 1
        }
        mTypeFragment.setPlatformSku(isPlatformSku)
        if(isPlatformSku){
            findViewById<TextView>(R.id.right_tv).text = "管理属性"
        }else{
            findViewById<TextView>(R.id.right_tv).text = "新增属性"
        }
    }

    /**
     * The right-hand button is hidden on the last step, so clickRight only runs from the type
     * step.
     */
    fun switchToCommitFragment(){
        findViewById<TextView>(R.id.step_3_tv).setBackgroundResource(R.drawable.bg_f14849_dot)
        findViewById<TextView>(R.id.step_3_title_tv).setTextColor(ContextCompat.getColor(applicationContext, R.color.color_F14849))
        findViewById<View>(R.id.top_2_view).setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.color_F14849))
        switchFragment(mCommitFragment)
        findViewById<TextView>(R.id.right_tv).visibility = View.GONE
    }

    /**
     * These getters read the info fragment's live fields, so they reflect whatever the user has
     * entered at the moment of the call.
     */
    fun getCatalogFirstId(): Int{
        return mInfoFragment.mCatalogFirstId
    }

    fun getCatalogSecondId(): Int{
        return mInfoFragment.mCatalogSecondId
    }

    /**
     * 一级目录名称
     */
    fun getCatalogFirstName():String{
        return mInfoFragment.mCatalogFirstName
    }

    /**
     * 二级目录名称
     */
    fun getCatalogSecondName():String{
        return mInfoFragment.mCatalogSecondName
    }

    fun getName(): String{
        return mInfoFragment.mName
    }

    /**
     * 获取路途费
     */
    fun getTrafficFee():Int{
        return mInfoFragment.mTrafficFee
    }

    fun getSaleState(): Int{
        return mInfoFragment.mSaleState
    }

    fun getDescription(): String{
        return mInfoFragment.mDescription
    }

    fun getDescriptionImages(): List<String>{
        return mInfoFragment.getDescriptionImages()
    }

    fun getQualificationArr(): JSONArray{
        return mInfoFragment.mQualificationArr
    }

    /**
     * Returns a new list holding the same elements, so changes to the list's contents do not alter
     * the fragment's list.
     */
    fun getCatalogSkuList(): java.util.ArrayList<CatalogSku>{
         val list = java.util.ArrayList<CatalogSku>()
        list.addAll(mInfoFragment.mCatalogSku)
        return list
    }

    private fun getPriceType() = mInfoFragment.mPriceType

    /**
     * 接口查询过来的sku数据
     */
    fun getHttpCatalogSku(): java.util.ArrayList<CatalogSku>?{
       // Scans the catalog list for the first second-level entry whose first and second ids both
       // match the loaded detail, and returns a new list of its SKUs; returns null if nothing
       // matches, including when the catalog list is empty.
       mList.forEach { bean ->
          bean.catalogSecond.forEach { second ->
              if(bean.catalogFirstId == httpDetailsBean?.catalogFirstId
                  && second.catalogSecondId == httpDetailsBean?.catalogSecondId){
                  val list = ArrayList<CatalogSku>()
                  list.addAll(second.catalogSku)
                  return list
              }
          }
       }
        return null
    }

    /**
     * 接口查询过来的项目类型
     */
    private fun getHttpPriceType(): Int{
        // Uses the same matching as getHttpCatalogSku, but returns that entry's price type, or -1
        // when no entry matches.
        mList.forEach { bean ->
            bean.catalogSecond.forEach { second ->
                if(bean.catalogFirstId == httpDetailsBean?.catalogFirstId
                    && second.catalogSecondId == httpDetailsBean?.catalogSecondId){
                    return second.priceType
                }
            }
        }
        return -1
    }

    private fun setOnclick(){
        findViewById<TextView>(R.id.right_tv).setOnClickListener {
            clickRight()
        }
    }

    /**
     * Set each time the type step is shown and read by clickRight; it is false until then.
     */
    private var isPlatformSku = false

    fun clickRight(){
        if(isPlatformSku){
            mTypeFragment.showDialog()
        }else{
            mTypeFragment.addData()
        }
    }

    /**
     * The list is replaced rather than appended to, and a null list leaves it empty. Details are
     * requested only after mList is filled, because the price type and SKU lookups match the
     * detail against it.
     */
    override fun onCatalogListSuccess(list: java.util.ArrayList<CatalogListBean>?) {
        mList.clear()
        list?.forEach {
            mList.add(it)
        }
        mInfoFragment.setData(mList)
        if(mProjectId != -1){
            mProjectDetailsPresenter?.getProjectDetail()
        }
    }

    /**
     * Gives -1 when no technician is logged in.
     */
    override fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId?:-1
    }

    override fun getProjectId(): Int {
        return mProjectId
    }

    /**
     * Null in add mode and until details arrive; while null, switchToTypeFragment takes the price
     * type from the info fragment.
     */
    private var httpDetailsBean: ProjectDetailBean? = null

    /**
     * The same bean is stored here for later catalog matching and passed on to both the info and
     * type fragments.
     */
    override fun onGetProjectDetailSuccess(bean: ProjectDetailBean?) {
        this.httpDetailsBean = bean
        mInfoFragment.showEditData(bean)
        mTypeFragment.projectDetailBean = bean
    }

    override fun onAddProjectSuccess(code: Int?) {

    }

    override fun onUpdateProject() {

    }

    override fun onUpdateProjectSku() {

    }

    override fun onDeleteProjectSku(isOver: Boolean, deleteSkuId: Int) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The rich-text editor answers the description request with its HTML in "content"; the
        // description field's watcher keeps it as mDescription.
        if (requestCode == ServiceInfoFragment.jump_rich_input_request_code && resultCode == RESULT_OK) {
            mInfoFragment.view?.findViewById<TextView>(R.id.et_service_info_description)?.text = data?.getStringExtra("content") ?: ""
        }
    }

    /**
     * The details presenter is detached and dropped after the base teardown, since the base class
     * does not manage it.
     */
    override fun onDestroy() {
        super.onDestroy()
        mProjectDetailsPresenter?.detachView()
        mProjectDetailsPresenter = null
    }

    /**
     * Returns result code 222 with no data intent, then closes the screen.
     */
    fun setOnActivityRusult(){
        setResult(222)
        finish()
    }
}
