package app.discount

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.address.RatePromptHelper
import app.billing.BillingManager
import app.billing3.BillingStatus
import app.billing3.IapManager
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.logger.LogWriter
import app.settings2.SettingItem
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

    private val recyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.rv_settings) }
    private val viewModel by activityViewModels<SettingsViewModel>()
    private val adapter = SettingsAdapter()
    private var dialog: OptionsDialog? = null
    private var dialogShown = false
    private var lastShownTime = 0L

    override fun getLayoutId() = R.layout.fragment_settings

    override fun initViews(savedInstanceState: Bundle?) {
        IapManager.purchaseLiveData.observe(this) { state ->
            loadSettingItems()
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_DIALOG_SHOWN, false)) {
            activity?.let { act ->
                showSettingsDialog(act)
            }
        }
    }

    override fun setupViews() {
        val header = requireView().findViewById<View>(R.id.header)
        applyStatusBarInsets(header)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
        loadSettingItems()
    }

    override fun onBecomeVisible() {
        EventValidator.logEvent(AppContextHolder.getAppContext(), "setting_page", Strings.decode("", ""))
        if ((viewModel.discountState.value as DiscountTimeState).isDiscountTime) {
            EventValidator.logEvent(AppContextHolder.getAppContext(), "iap_purchase", Strings.decode("", ""))
        }
    }

    private fun buildRemoveAdsItem(): SettingItem {
        val state = viewModel.discountState.value as DiscountTimeState

        return SettingItem(
            if (state.isDiscountTime) SettingsItemType.DISCOUNT else SettingsItemType.NORMAL,
            if (state.isDiscountTime) state.discountTime else "",
            listener = UriIndexCallback(this, 1)
        )
    }

    private fun showSettingsDialog(activity: Activity) {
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

    private fun loadSettingItems() {
        val act = activity ?: return
        val ad = buildList {
            if (!IapManager.isPremium()) {
                add(buildRemoveAdsItem())
            }
            add(SettingItem(SettingsItemType.HEADER))
            add(
                SettingItem(
                    SettingsItemType.ITEM, getString(R.string.settings_timestamp), R.drawable.ic_setting_watermark, "", false,
                    listener = WidgetGuideClickHandler(this@SettingsFragment, act)
                )
            )
            add(
                SettingItem(
                    SettingsItemType.ITEM, getString(R.string.restore_in_app_purchases), R.drawable.ic_iap_restore, "", false,
                    listener = ActionHandler(1, this@SettingsFragment, act)
                )
            )
            if (!BillingStatus.isLifetimePurchased()) {
                val skuDetail: SkuDetail? = BillingManager.getSkuDetail("remove.ads")
                val price = if (skuDetail == null) {
                    LogWriter.log("IabEventgetLifetimeAdPrice skuDetail is null $24.99")
                    "$24.99"
                } else {
                    LogWriter.log("IabEventgetLifetimeAdPrice " + skuDetail.price)
                    val detailPrice = skuDetail.price
                    if (!detailPrice.isNullOrEmpty()) detailPrice else "$24.99"
                }
                add(
                    SettingItem(
                        SettingsItemType.ITEM, "$price ${getString(R.string.lifetime)}", R.drawable.ic_iap, "", false,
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
                    SettingsItemType.ITEM,
                    getString(R.string.language), R.drawable.ic_setting_language, language, false,
                    listener = StampToggleHandler(this@SettingsFragment, act)
                )
            )
            add(
                SettingItem(
                    SettingsItemType.ITEM, getString(R.string.share_app), R.drawable.ic_setting_share, "", false,
                    listener = ShareClickHandler(this@SettingsFragment, act)
                )
            )
            if (RatePromptHelper.isNotIndonesianUser(act)) {
                add(
                    SettingItem(
                        SettingsItemType.ITEM, getString(R.string.give_feedback), R.drawable.ic_rating, "", false,
                        listener = WidgetGuideClickHandler2(this@SettingsFragment, act)
                    )
                )
            }
            add(SettingItem(item = SettingsItemType.ITEM, title = getString(R.string.my_purchase), icon = R.drawable.ic_my_purchases, "", false, listener = GotoPurchaseClickHandler(this@SettingsFragment, act)))
            add(
                SettingItem(
                    SettingsItemType.ITEM, getString(if (GdprUtil.shouldShowSettings(act)) R.string.privacy_settings else R.string.privacy_policy), R.drawable.ic_privacy_policy, "", false,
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

    override fun onDestroyView() {
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    companion object {
        private val KEY_DIALOG_SHOWN = Strings.decode("", "")
        private val TAG = Strings.decode("", "")
    }
}
