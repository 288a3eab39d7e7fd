package app.discount

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.address.RatePromptHelper
import app.billing.BillingManager
import app.billing3.IapManager
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.logger.LogWriter
import app.settings2.SettingItemVo as SettingItem
import app.settings2.SettingsItemType
import app.strings.Strings
import com.android.billing.data.SkuDetail
import discount.DiscountTimeState
import gdpr.GdprUtil
import java.util.Properties
import language.LanguageUtil
import timestamp.geotag.camera.gpsmapcamera.R
import ui.lazyfragment.LazyFragment

class SettingsFragment : LazyFragment() {

    private val recyclerView by lazy { rootView.findViewById<RecyclerView>(R.id.rv_settings) }
    val viewModel by activityViewModels<SettingsViewModel>()
    private val adapter = SettingsAdapter()
    private var dialog: OptionsDialog? = null
    @JvmField
    var dialogShown = false
    private var lastShownTime = 0L
    private var lastClickTime = 0L

    override fun getLayoutId() = R.layout.fragment_settings

    override fun initViews(savedInstanceState: Bundle?) {
        IapManager.removeAdsState.observe(this) { state ->
            loadSettingItems()
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_DIALOG_SHOWN, false)) {
            activity?.let { act ->
                showSettingsDialog(act)
            }
        }
    }

    override fun setupViews() {
        val header = rootView.findViewById<View>(R.id.header)
        applyStatusBarInsets(header)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
        loadSettingItems()
    }

    override fun onBecomeVisible() {
        EventValidator.logEvent(AppContextHolder.appContext, "setting_page", Strings.decode("", ""))
        if ((viewModel.discountState.value as DiscountTimeState).isDiscountTime) {
            EventValidator.logEvent(AppContextHolder.appContext, "iap_purchase", Strings.decode("", ""))
        }
    }

    private fun buildRemoveAdsItem(): SettingItem {
        val state = viewModel.discountState.value as DiscountTimeState

        return SettingItem(
            if (state.isDiscountTime) SettingsItemType.DISCOUNT else SettingsItemType.NORMAL,
            if (state.isDiscountTime) state.discountTime else "",
            listener = HomeAction(this, 1)
        )
    }

    fun showSettingsDialog(activity: Activity) {
        dialog = try {
            val optionsDialog = OptionsDialog(activity)
            optionsDialog.show()
            optionsDialog
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }.also {
            dialogShown = true
            it?.setOnDismissListener(DismissResetListener(this))
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putBoolean(KEY_DIALOG_SHOWN, dialogShown)
        super.onSaveInstanceState(bundle)
    }

    fun loadSettingItems() {
        val act = activity ?: return
        val ad = buildList {
            if (!IapManager.isPremium()) {
                add(buildRemoveAdsItem())
            }
            add(SettingItem(SettingsItemType.HEADER))
            add(
                SettingItem(
                    SettingsItemType.NAVIGATION, getString(R.string.settings_timestamp), R.drawable.ic_setting_watermark, "", false,
                    listener = WidgetGuideClickHandler(this@SettingsFragment, act)
                )
            )
            add(
                SettingItem(
                    SettingsItemType.NAVIGATION, getString(R.string.restore_in_app_purchases), R.drawable.ic_iap_restore, "", false,
                    listener = ActionHandler(1, this@SettingsFragment, act)
                )
            )
            if (!IapManager.isLifetimeAdBlocked()) {
                val skuDetail: SkuDetail? = BillingManager.getSkuDetail("remove.ads")
                val price = if (skuDetail == null) {
                    LogWriter.enqueueIap("IabEventgetLifetimeAdPrice skuDetail is null $24.99")
                    "$24.99"
                } else {
                    LogWriter.enqueueIap("IabEventgetLifetimeAdPrice " + skuDetail.price)
                    val detailPrice = skuDetail.price
                    if (!detailPrice.isNullOrEmpty()) detailPrice else "$24.99"
                }
                add(
                    SettingItem(
                        SettingsItemType.NAVIGATION, "$price ${getString(R.string.lifetime)}", R.drawable.ic_iap, "", false,
                        listener = ViewClickHandler(this@SettingsFragment, act)
                    )
                )
            }
            val language = try {
                LanguageUtil.getLanguageNames()[LanguageUtil.getSelectedIndex(act)]
            } catch (e: Exception) {
                e.printStackTrace()
                LanguageUtil.getLanguageNames()[0]
            }
            add(
                SettingItem(
                    SettingsItemType.NAVIGATION,
                    getString(R.string.language), R.drawable.ic_setting_language, language, false,
                    listener = StampToggleHandler(this@SettingsFragment, act)
                )
            )
            add(
                SettingItem(
                    SettingsItemType.NAVIGATION, getString(R.string.share_app), R.drawable.ic_setting_share, "", false,
                    listener = ShareClickHandler(this@SettingsFragment, act)
                )
            )
            if (RatePromptHelper.RatePromptUtils.isNotIndonesianUser(act)) {
                add(
                    SettingItem(
                        SettingsItemType.NAVIGATION, getString(R.string.give_feedback), R.drawable.ic_rating, "", false,
                        listener = WidgetGuideClickHandler2(this@SettingsFragment, act)
                    )
                )
            }
            add(SettingItem(itemType = SettingsItemType.NAVIGATION, title = getString(R.string.my_purchase), iconId = R.drawable.ic_my_purchases, "", false, listener = GotoPurchaseClickHandler(this@SettingsFragment, act)))
            add(
                SettingItem(
                    SettingsItemType.NAVIGATION, getString(if (GdprUtil.shouldShowSettings(act)) R.string.privacy_settings else R.string.privacy_policy), R.drawable.ic_privacy_policy, "", false,
                    listener = ClickListener2(this@SettingsFragment, act)
                )
            )
            add(SettingItem(SettingsItemType.VERSION, try {
                val appProperties = Properties()
                appProperties.load(act.assets.open(Strings.decode("", "")))
                val appVersion = act.packageManager.getPackageInfo(act.packageName, 0).versionName + " " + if (appProperties.containsKey(Strings.decode("", ""))) appProperties.getProperty(Strings.decode("", "")) else ""
                requireContext().getString(R.string.app_version, appVersion)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            } catch (error: Error) {
                error.printStackTrace()
                ""
            }, listener = ItemClickHandler(this@SettingsFragment, 0)))
        }
        adapter.items.clear()
        adapter.items.addAll(ad)
        adapter.notifyDataSetChanged()
    }

    /** Lets one item click through per second. */
    fun isClickAllowed(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < 1000L) return false
        lastClickTime = now
        return true
    }

    override fun onDestroyView() {
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    companion object {
        private val KEY_DIALOG_SHOWN = Strings.decode("", "")
        val TAG = Strings.decode("", "")
    }
}
