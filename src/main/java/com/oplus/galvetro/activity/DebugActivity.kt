/*
 * Builds a debug screen where each button runs one test: it can toggle and restore system switches
 * through EventDispatcher, launch verification pages, bind a messenger service and send it a
 * report, read step sensors, push typed text through the SMS channel, edit retry and
 * privacy-version settings, and load the background scheduler. onCreate inflates the binding and
 * attaches every view to a companion-object handler, passing the activity in as an argument. Those
 * handlers reach instance state such as binding, switchRequest and the private helpers through
 * that parameter. Blocking work runs on Scheduler2, a raw Thread or a cached executor. The service
 * has to be bound before a report is sent, because serviceMessenger stays null until
 * onServiceConnected.
 */
package com.oplus.galvetro.activity

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import app.galvetro.api.GalveTroService
import appid.AppId
import brand.BrandConfig
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.coloros.galvetro.baseui.BaseActivity
import com.coloros.findmyphone.databinding.ActivityDebugBinding
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchSceneType
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType
import com.garberex.appcompat.couiswitch.COUISwitch
import com.oplus.common.utils.ClientIdUtils
import com.oplus.common.utils.PrivacyPolicyUtils
import com.oplus.common.web.BaseWebExtActivity
import com.oplus.galvetro.net.req.PrivacyAgreementReq
import find.helper.CommonUtils
import find.helper.CtaOperationRecordHelper
import dispatcher.EventDispatcher
import app.config2.FindConfigHelper
import findswitch.api.FindSwitchApi
import app.ui2.WindowInsetsUtil
import find.instruction.FindInstructionClient
import find.log.LogUtil2
import net.garrobex.ServiceFactory
import find.provider.FindProviders
import app.result.Result2
import retryconfig.RetryConfigHelper
import app.instruction2.InstructRetryHelper
import channel.sms.SmsChannel
import systemswitch.SystemSwitchRequest
import instruction.TargetNameHolder
import app.thread.Scheduler2
import app.thread.ThreadManager
import app.util2.LanguageUtils
import app.util2.SystemDependUtils
import app.util2.ToastUtil
import app.util2.TypeUtils
import app.pincode.VerifyModeHelper
import web.WebJumpHelper

/**
 * Implements SensorEventListener itself so that initSensors can register and unregister `this` for
 * both step sensors, and the results land in onSensorChanged.
 */
class DebugActivity : BaseActivity(), SensorEventListener {
    /**
     * Assigned first thing in onCreate, before any listener is attached, so every click handler
     * that reads it finds it initialised.
     */
    private lateinit var binding: ActivityDebugBinding

    /**
     * Stays null until FindServiceConnection.onServiceConnected runs, and onServiceDisconnected
     * does not reset it. Because sendReportLocationRequest uses a safe call, pressing report
     * before binding sends nothing and shows no error.
     */
    private var serviceMessenger: Messenger? = null

    /**
     * These three stay null until initSensors runs, which happens only after the
     * activity-recognition check passes. unregisterSensors uses safe calls, so stopping before
     * starting does nothing.
     */
    private var sensorManager: SensorManager? = null
    private var stepCounter: Sensor? = null
    private var stepDetector: Sensor? = null

    /**
     * Given as msg.replyTo in sendReportLocationRequest, so the service's answers to that message
     * arrive at ReplyHandler.
     */
    val replyMessenger = Messenger(ReplyHandler())

    /**
     * One instance shared by onOperateSwitchClick and onRestoreSwitchClick, so a restore always
     * targets the same type, scene and tag that the operate call used.
     */
    private val switchRequest: SystemSwitchRequest = SystemSwitchRequest(
        SystemSwitchType.POWER_BOOT,
        SystemSwitchSceneType.POWER_BOOT_LOST,
        "DebugActivity-test"
    )

    /**
     * A new instance is created on every bindFindDaemonService call. Its only job is to capture
     * the binder as a Messenger for later sends.
     */
    inner class FindServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            LogUtil2.logInfo("DebugActivity", "onServiceConnected!!!!!!!!!!")
            // Wrapping the raw binder in a Messenger is what lets sendReportLocationRequest
            // deliver Message objects to the service.
            serviceMessenger = Messenger(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            LogUtil2.logInfo("DebugActivity", "onServiceDisconnected!!!!!!!!!!")
        }

    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        WindowInsetsUtil.setupWindow(window)
        // Runs on every creation, on the main thread, and only writes log lines.
        testDistances()

        // 初始化Toolbar
        binding.toolbar.apply {
            title = "调试页面"
            setNavigationIcon(2131231550)
            setNavigationOnClickListener { //点击事件
                onBackClick(this@DebugActivity)
            }
        }

        // 设置版本信息
        binding.labelDebugBuild.text =
            "heytapProductNormal-release-9.2.2-90202"

        // 设置点击监听器
        binding.subtitleText.setOnClickListener {
            onOperateSwitchClick(this)
        }
        binding.infoText.setOnClickListener {
            onRestoreSwitchClick(this)
        }
        binding.statusText.setOnClickListener {
            onVerifyPasswordClick(this)
        }
        binding.buttonVerifyPage2.setOnClickListener {
            onLaunchPage2Click(this)
        }
        binding.labelVerifyPage1.setOnClickListener {
            onLaunchPage1Click(this)
        }
        binding.labelVerifyPage3.setOnClickListener {
            onLaunchPage3Click(this)
        }
        binding.labelVerifyPage5.setOnClickListener {
            onLaunchPage5Click(this)
        }
        binding.labelVerifyPage4.setOnClickListener {
            onLaunchPage4Click(this)
        }
        binding.labelOpenOphone.setOnClickListener {
            onOpenOtherClick(this)
        }
        binding.labelOpenAgreement.setOnClickListener {
            onRequestPrivacyClick(this)
        }
        binding.labelSendBroadcast.setOnClickListener {
            onSendBroadcastClick(this)
        }
        binding.labelToast.setOnClickListener {
            onEmptyClick(this)
        }
        binding.labelBindService.setOnClickListener {
            onBindServiceClick(this)
        }
        binding.labelReportLocation.setOnClickListener {
            onReportLocationClick(this)
        }
        binding.labelSensor.setOnClickListener {
            onActivityPermissionClick(this)
        }
        binding.labelUnregisterSensor.setOnClickListener {
            onStopSensorClick(this)
        }
        binding.labelPostTask.setOnClickListener {
            onEmptyActionClick(this)
        }
        binding.labelOpenFindEarphone.setOnClickListener {
            onOpenFindRouteClick(this)
        }
        binding.labelHelloToast.setOnClickListener {
            onEmptyClick2(this)
        }
        binding.labelImport.setOnClickListener {
            onImportPrefsClick(this)
        }
        binding.labelTestThreads.setOnClickListener {
            onStartThreadsClick(this)
        }
        binding.labelTestExceptionThread.setOnClickListener {
            onBackgroundExceptionClick(this)
        }
        binding.labelTestShowUndoTasks.setOnClickListener {
            onShowUndoTaskClick(this)
        }
        // Three groups of listeners are attached in helper methods; bindSwitchListeners also fills
        // in the retry label first.
        bindSwitchListeners()
        bindWebViewListener()
        binding.buttonCta.setOnClickListener {
            onCtaClick(this)
        }
        binding.vctJustTest.setOnClickListener {
            onCtaLogClick(this)
        }
        binding.buttonCtaRepeat.setOnClickListener {
            onRepeatCtaClick(this)
        }
        // The account and privacy-version lookups run on a background thread. Only the hint write
        // is posted back to the main thread, inside showVersionInfo.
        Scheduler2.postBackground {
            showVersionInfo(this)
        }
        binding.buttonSetPrivacyProtectionLawVersion.setOnClickListener {
            onSetVersionClick(this)
        }
        binding.buttonThingDeleteDb.setOnClickListener {
            // The database handlers also receive the clicked View (`it`), although they do not use
            // it.
            onDeleteThingDbClick(this, it)
        }
        binding.buttonSwitchOpen.setOnClickListener {
            onOpenSwitchClick(this)
        }
        binding.button3.setOnClickListener {
            onEmptyClick3(this)
        }
        bindSmsListeners()
        binding.buttonDebugThreadPool.setOnClickListener {
            onOperateSwitchAsyncClick(this)
        }
    }

    /**
     * Wires the instruction-database, feedback, retry-cancel and retry-config controls, and seeds
     * the retry label and switch from stored values.
     */
    private fun bindSwitchListeners() {
        // Called before any edit so label24 shows the stored interval and count as soon as the
        // screen opens.
        updateRetryText()
        //删除指令数据库
        binding.buttonDelete.setOnClickListener {
            onDeleteHistoryDbClick(this, it)
        }
        binding.buttonFeedback.setOnClickListener {
            onFeedbackClick(this, it)
        }
        binding.button2.setOnClickListener {
            onOpenDefaultClick(this, it)
        }
        binding.button11.setOnClickListener() {
            onRetryIntervalClick(this, it)
        }
        binding.button12.setOnClickListener() {
            onMaxRetryCountClick(this, it)
        }
        val toggleSwitch = binding.featureSwitch
        // The switch starts from the persisted flag, so reopening the screen shows the last saved
        // state.
        toggleSwitch.isChecked = RetryConfigHelper.isEnabled(this)
        // Clicks go to the surrounding row, not to the switch widget. onToggleSwitchClick then
        // flips the widget and saves the new state.
        binding.contentLayout.setOnClickListener {
            onToggleSwitchClick(toggleSwitch, this)
        }
    }

    private fun bindWebViewListener() {
        binding.button1.setOnClickListener {
            onOpenWebViewClick(this, it)
        }
    }

    private fun bindSmsListeners() {
        //短信测试按钮
        binding.buttonSmsTest.setOnClickListener {
            onSendSmsClick(this)
        }
        //短信测试按钮（自定义号码）
        binding.buttonSmsTestWithNumber.setOnClickListener {
            onSendSmsToNumberClick(this)
        }
    }

    private fun emptyAction() {

    }

    /**
     * Logs the name of every sensor on the device, then looks up the default sensors for the two
     * type numbers and registers this listener for both at SENSOR_DELAY_FASTEST.
     */
    private fun initSensors() {
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        sensorManager?.let {
            val deviceSensors = it.getSensorList(Sensor.TYPE_ALL)
            for(sensor in deviceSensors){
                Log.e("DebugActivity", "sensorName: ${sensor.name}")
            }
        }
        stepCounter = sensorManager!!.getDefaultSensor(19)
        stepDetector = sensorManager!!.getDefaultSensor(18)
        // Registration order has no effect on delivery. Events from both sensors reach
        // onSensorChanged, which shows only one of them.
        sensorManager?.registerListener(this, stepDetector, SensorManager.SENSOR_DELAY_FASTEST)
        sensorManager?.registerListener(this, stepCounter, SensorManager.SENSOR_DELAY_FASTEST)
    }


    /**
     * Both paths end in initSensors. A check result of -1 asks for the permission with request
     * code 1001, and onRequestPermissionsResult starts the sensors when that request is granted.
     * Any other result starts them straight away.
     */
    private fun checkActivityPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                "android.permission.ACTIVITY_RECOGNITION"
            ) == -1
        ) {
            requestPermissions(arrayOf("android.permission.ACTIVITY_RECOGNITION"), 1001)
        } else {
            initSensors()
        }
    }

    /**
     * Removes this listener from each sensor separately, so after this call neither sensor
     * delivers events to the activity.
     */
    private fun unregisterSensors() {
        sensorManager?.unregisterListener(this, stepDetector)
        sensorManager?.unregisterListener(this, stepCounter)
    }

    /**
     * Posts 1000 tasks, and each blocks its worker for 4000 ms. If logUndoTasks is pressed within
     * that window, it shows whether Scheduler2 still holds queued work.
     */
    private fun startBackgroundTasks() {
        for (i in 1..1000) {
            Scheduler2.postBackground {
                runBackgroundTask()
            }
        }
    }

    /**
     * The exception is thrown and caught inside runFailingBackgroundTask, so Scheduler2 only ever
     * sees a task that returns normally.
     */
    private fun startBackgroundExceptionTask() {
        Scheduler2.postBackground {
            runFailingBackgroundTask()
        }
    }

    /**
     * Reports only the boolean from Scheduler2.hasPendingTasks, not how many tasks are pending.
     */
    private fun logUndoTasks() {
        val testHasUnDoTas = Scheduler2.hasPendingTasks()
        LogUtil2.logInfo("DebugActivity", "testHasUnDoTas:$testHasUnDoTas")
    }

    /**
     * Logs the line distance from one fixed point to ten others. Each pair changes one coordinate:
     * distance12 changes the first by 0.000009, distance13 the second by 0.000008, and the rest
     * step the first or second coordinate by 0.00001, 0.0001, 0.001 and 0.01 in turn.
     */
    fun testDistances(){
        val distance12 = AMapUtils.calculateLineDistance(LatLng(116.380989, 39.933688), LatLng(116.380980, 39.933688))
        val distance13 = AMapUtils.calculateLineDistance(LatLng(116.380989, 39.933688), LatLng(116.380989, 39.933680))
        val distance14 = AMapUtils.calculateLineDistance(LatLng(116.380989, 39.933688), LatLng(116.380979, 39.933688))
        val distance15 = AMapUtils.calculateLineDistance(LatLng(116.380989, 39.933688), LatLng(116.380989, 39.933698))
        val distance16 = AMapUtils.calculateLineDistance(LatLng(116.380989, 39.933688), LatLng(116.380889, 39.933688))
        val distance17 = AMapUtils.calculateLineDistance(LatLng(116.380989, 39.933688), LatLng(116.380989, 39.933588))
        val distance18 = AMapUtils.calculateLineDistance(LatLng(116.380989, 39.933688), LatLng(116.381989, 39.933688))
        val distance19 = AMapUtils.calculateLineDistance(LatLng(116.380989, 39.933688), LatLng(116.380989, 39.932688))
        val distance1_10 = AMapUtils.calculateLineDistance(LatLng(116.380989, 39.933688), LatLng(116.370989, 39.933688))
        val distance1_11 = AMapUtils.calculateLineDistance(LatLng(116.380989, 39.933688), LatLng(116.380989, 39.923688))
        LogUtil2.logInfo("DebugActivity", "distance12:$distance12 distance13:$distance13")
        LogUtil2.logInfo("DebugActivity", "distance14:$distance14 distance15:$distance15")
        LogUtil2.logInfo("DebugActivity", "distance16:$distance16 distance17:$distance17")
        LogUtil2.logInfo("DebugActivity", "distance18:$distance18 distance19:$distance19")
        LogUtil2.logInfo("DebugActivity", "distance1_10:$distance1_10 distance1_11:$distance1_11")
    }
    /**
     * Feeds text typed on the screen into SmsChannel as if it were a received SMS. It strips the
     * brand sign when the text starts with it, logs whether the sender is a configured find
     * number, and calls onSmsReceived. Any exception is logged and rethrown to handleSmsReceive.
     */
    private fun processSmsContent(smsContent: String, address: String){
        try {
            LogUtil2.logDebug("DebugActivity", "testSmsProcessing: content=$smsContent, address=$address")
            val FindSmsHandler = SmsChannel.getInstance()

            // 测试SMS处理逻辑，直接调用onSmsReceived
            val smsChannelHelper = FindSmsHandler
            LogUtil2.logDebug("DebugActivity", "testSmsProcessing: smsChannelHelper=$smsChannelHelper")

            // 处理SMS签名过滤（可选：测试SmsSign处理逻辑）
            val smsSign = BrandConfig.instance.brandSigns
            LogUtil2.logDebug("DebugActivity", "testSmsProcessing: smsSign=$smsSign")

            var realContent = smsContent
            if (smsContent.startsWith(smsSign)) {
                try {
                    realContent = smsContent.substring(smsSign.length)
                    LogUtil2.logDebug("DebugActivity", "testSmsProcessing: removed smsSign, realContent=$realContent")
                } catch (e: Exception) {
                    LogUtil2.logWarn("DebugActivity", "testSmsProcessing smsSign processing error: ${e.message}")
                }
            }

            // If the text consists of the sign alone, stripping leaves nothing, so the full
            // original text is used instead.
            if (realContent.isEmpty()) {
                realContent = smsContent
            }

            LogUtil2.logDebug("DebugActivity", "testSmsProcessing address: $address")
            LogUtil2.logDebug("DebugActivity", "testSmsProcessing smsContent: $smsContent, realContent: $realContent")

            // The result is only logged. onSmsReceived below runs whether or not the address
            // matches.
            val isFindNumber = isFindPhoneNumber(this, address)
            LogUtil2.logDebug("DebugActivity", "testSmsProcessing: isFindNumber=$isFindNumber")

            LogUtil2.logDebug("DebugActivity", "testSmsProcessing from find address: $address, smsContent: $smsContent, realContent: $realContent")
            val deviceId = ClientIdUtils.getDeviceId2(this@DebugActivity)
            LogUtil2.logDebug("DebugActivity", "testSmsProcessing: deviceId=$deviceId, trackId=$realContent")

            // 关键：调用onSmsReceived方法处理SMS
            LogUtil2.logDebug("DebugActivity", "testSmsProcessing: calling onSmsReceived...")
            // realContent goes in twice, as the content and as the last argument, which the log
            // line above labels trackId.
            smsChannelHelper.onSmsReceived(realContent, address, deviceId, realContent)
            LogUtil2.logDebug("DebugActivity", "testSmsProcessing: onSmsReceived called successfully")

            // On success this toast appears, followed by the "triggered" toast from
            // handleSmsReceive.
            ToastUtil.showShortToast(this, "SMS处理完成 - 来自查找号码")
        } catch (e: Exception) {
            LogUtil2.logError("DebugActivity", "testSmsProcessing error: ${e.message}")
            e.printStackTrace()
            // Rethrowing skips the success toast in handleSmsReceive and lets its catch show the
            // failure toast with the message.
            throw e
        }
    }

    /**
     * The outer catch stops any failure in processing from leaving the click handler; the user
     * sees a toast instead.
     */
    private fun handleSmsReceive(smsContent: String, callbackNumber: String) {
        try {
            LogUtil2.logDebug("DebugActivity", "testSmsReceive: content=$smsContent, address=$callbackNumber")
            processSmsContent(smsContent, callbackNumber)
            ToastUtil.showShortToast(this, "SMS测试已触发")
        } catch (e: Exception) {
            LogUtil2.logError("DebugActivity", "testSmsReceive error: ${e.message}")
            ToastUtil.showShortToast(this, "SMS测试失败: ${e.message}")
        }
    }

    /**
     * Treats the config summary as a comma-separated list and compares the address with each entry
     * by exact string equality, with no trimming or number normalisation. For example, summary
     * "111,222" with address "222" gives true, while "111, 222" with address "222" gives false
     * because the second entry is " 222".
     */
    private fun isFindPhoneNumber(context: Context, address: String): Boolean {
        LogUtil2.logDebug("DebugActivity", "isFindPhoneNumber: checking address=$address")
        val numberString = FindConfigHelper.getConfigSummary(context)
        LogUtil2.logDebug("DebugActivity", "isFindPhoneNumber: numberString=$numberString")
        if (numberString.isEmpty()) {
            LogUtil2.logDebug("DebugActivity", "isFindPhoneNumber: numberString is empty")
            return false
        }
        val numbers = numberString.split(",")
        LogUtil2.logDebug("DebugActivity", "isFindPhoneNumber: numbers=$numbers")
        if (numbers.isEmpty()) {
            LogUtil2.logDebug("DebugActivity", "isFindPhoneNumber: numbers array is empty")
            return false
        }
        for (number in numbers) {
            LogUtil2.logDebug("DebugActivity", "isFindPhoneNumber: comparing $address with $number")
            if (address == number) {
                LogUtil2.logDebug("DebugActivity", "isFindPhoneNumber: match found!")
                return true
            }
        }
        LogUtil2.logDebug("DebugActivity", "isFindPhoneNumber: no match found")
        return false
    }

    /**
     * Reads both retry settings and formats them into label24. It runs at setup and again after
     * each retry setter, so the label follows the stored values.
     */
    private fun updateRetryText() {
        val retryInterval = RetryConfigHelper.getRetryInterval(this)
        val maxRetryCount = RetryConfigHelper.getMaxRetryCount(this)
        val currentFormat = "当前指令重试间隔时间%s分钟，最大重试次数%s次"
        val statusText = String.format(
            currentFormat,
            retryInterval.toString(),
            maxRetryCount.toString()
        )
        binding.label24.text = statusText
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only request code 1001 with a first result of PERMISSION_GRANTED starts the sensors. A
     * denial or an empty result leaves them unregistered, with no message to the user.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 权限被授予
        if ((requestCode == 1001) && (grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            initSensors()
        }
    }

    /**
     * Every event's sensor type is logged, but only type 19 updates the screen. Events from the
     * other registered sensor appear only in the log.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        LogUtil2.logInfo("DebugActivity", "onSensorChanged:${event?.sensor?.type}")
        when (event?.sensor?.type) {
            // 计步
            19 -> {
                // values[0] is written to labelStepCounter as-is, so the float prints with its
                // decimal part, for example "42.0".
                val values = event?.values!!
                binding.labelStepCounter.text = "${values[0]}"
                LogUtil2.logInfo("DebugActivity", "步数计数器:${values[0]}")
            }
        }
    }

    /**
     * A nested class, not inner, so it holds no reference to the activity. The no-argument Handler
     * constructor binds it to the Looper of the thread that builds it, which is the thread
     * constructing the activity.
     */
    class ReplyHandler : Handler() {
        override fun handleMessage(msg: Message) {
            // Only what == 100 is handled: it logs the "code" and "errMsg" strings from the reply
            // bundle. Other message codes are ignored.
            when (msg.what) {
                100 -> {
                    val b = msg.data
                    val code = b.getString("code")
                    val errMsg = b.getString("errMsg")
                    LogUtil2.logInfo(
                        "DebugActivity",
                        "client receive code=${code} errMsg=${errMsg}"
                    )
                }

            }
        }
    }

    /**
     * Binds by action and package with BIND_AUTO_CREATE, which creates the service if it is not
     * running. Every press binds again with a fresh FindServiceConnection.
     */
    private fun bindFindDaemonService(context: Context?) {
        val intent = Intent()
        intent.action = "com.oplus.galvetro.action.FindDaemonService"
        intent.setPackage("com.coloros.findmyphone")
        context?.bindService(intent, FindServiceConnection(), Context.BIND_AUTO_CREATE)
    }

    /**
     * Sends message 100 to the bound service, with replies directed to replyMessenger.
     */
    private fun sendReportLocationRequest() {
        val msg = Message.obtain()
        try {
            LogUtil2.logInfo(
                "DebugActivity",
                "sendServiceRequest report location"
            )
            msg.what = 100
            val b = Bundle()
            // The same millisecond timestamp string is used as the key bytes and as the address.
            val timestamp = System.currentTimeMillis().toString()
            b.putByteArray(
                "FindingKey",
                timestamp.toByteArray()
            )
            // This reads the clock a second time, so it can differ from the key by a millisecond
            // or more. toInt() keeps only the low 32 bits of the Long, so the version can be
            // negative.
            b.putInt("FindingVersion", System.currentTimeMillis().toInt())
            b.putString(
                "FindingAddress",
                timestamp
            )
            msg.data = b
            msg.replyTo = replyMessenger
            // When the service is not bound yet, the safe call sends nothing and no exception
            // reaches the catch.
            serviceMessenger?.send(msg)
        } catch (e: RemoteException) {
            LogUtil2.logException(
                "DebugActivity",
                e
            )
        }
    }

    /**
     * Logs the size and every key→value entry of two private preference files, app_prefs and
     * lock_dead_pref, in that order.
     */
    private fun logAllPreferences() {
        val appPrefsSp = this.getSharedPreferences("app_prefs", MODE_PRIVATE)
        appPrefsSp.all.let {
            LogUtil2.logInfo(
                "DebugActivity",
                "get all appPrefsSp size:${it.size}"
            )
            for (item in it) {
                LogUtil2.logInfo("DebugActivity", "${item.key}->${item.value}")
            }

        }
        val lockDeadPrefs = this.getSharedPreferences("lock_dead_pref", MODE_PRIVATE)
        lockDeadPrefs.all.let {
            LogUtil2.logInfo(
                "DebugActivity",
                "get all lock_dead_pref size:${it.size}"
            )
            for (item in it) {
                LogUtil2.logInfo("DebugActivity", "${item.key}->${item.value}")
            }

        }
    }

    /**
     * Opens BaseWebExtActivity through WebJumpHelper with the URL typed by the user.
     */
    private fun openWebView(url: String){
        WebJumpHelper.jumpWebActivity(this, BaseWebExtActivity::class.java,  url, "", true)
    }

    /**
     * The click handlers live here and take the activity as a parameter. Being inside the class,
     * they can call its private members, such as binding, switchRequest and the private helpers.
     */
    companion object {
        private fun runBackgroundTask() {
            try {
                LogUtil2.logInfo("DebugActivity", "task run on background thread...")
                // Each task blocks its worker thread for four seconds, which is what lets 1000 of
                // them keep Scheduler2 busy.
                Thread.sleep(4000)
                LogUtil2.logInfo("DebugActivity", "task run on background thread done")
            } catch (e: Exception) {
                LogUtil2.logError("DebugActivity", "task run on background thread ----- ")
            }
        }

        private fun runFailingBackgroundTask() {
            try {
                LogUtil2.logInfo("DebugActivity", "task run on background thread...")
                Thread.sleep(4000)
                // The throw sits inside the try, so the catch always runs and logs the message
                // instead of letting the exception escape.
                throw RuntimeException("background thread exception")
            } catch (e: Exception) {
                LogUtil2.logError(
                    "DebugActivity",
                    "task run on background thread ----- " + e.message
                )
            }
        }


        /**
         * Submits a privacy-agreement request carrying the target language and logs the result.
         * execute() runs on whichever thread calls this method, which is the raw thread started in
         * onRequestPrivacyClick.
         */
        private fun requestPrivacyAgreement() {
            val privacyAgreementReq = PrivacyAgreementReq()
            privacyAgreementReq.language = LanguageUtils.getTargetLanguage()
            val result =
                ServiceFactory.createService(GalveTroService::class.java)
                    .submitPrivacyAgreement(privacyAgreementReq).execute()
            Log.d(DebugActivity::class.java.simpleName, "result=$result")
        }

        private fun sendSwitchOpen(
            context: Context,
            switchOpenRequest: SwitchOpenEntity
        ) {
            // Hands the application context on, so the API keeps no reference to the activity.
            FindSwitchApi.open2(context.applicationContext, switchOpenRequest)
        }

        /**
         * Reads the old version for the user, writes the new one, then reads it back for the
         * toast. For example, with stored 3 and input 5 the toast reports new 5 and old 3. The new
         * value is read back rather than echoed, so the toast shows what was actually stored.
         */
        private fun applyVersion(context: Context, newVal: Int) {
            val userId: String =
                FindProviders.getAccountProvider(context).getUserId(context)
            val oldVersion = PrivacyPolicyUtils.getLocalProtectionLawVersion(userId)
            PrivacyPolicyUtils.setLocalProtectionLawVersion(userId, newVal)
            val s = "设置完成，新的版本号:" + PrivacyPolicyUtils.getLocalProtectionLawVersion(
                userId
            ) + ",旧的版本号:" + oldVersion + ",userId:" + userId
            ToastUtil.showShortToast(context, s)
            LogUtil2.logDebug("DebugActivity", s)
        }

        /**
         * Runs on a cached-executor thread. It operates a GPS switch with true as the third
         * argument, sleeps, then restores the same request. Both results are logged as success or
         * failure.
         */
        private fun runSwitchTest(context: DebugActivity) {
            val switchRequest =
                SystemSwitchRequest(
                    SystemSwitchType.GPS,
                    SystemSwitchSceneType.GPS_MAP,
                    AppId.getAppId(3)
                )
            val operateResult = EventDispatcher.operateSwitch(context, switchRequest, true)
            LogUtil2.logDebug(
                "DebugActivity",
                "operate result:" + Result2.isSuccess(operateResult)
            )
            // 模拟长耗时操作
            val sleepTime: Long = try {
                context.binding.labelL02.text.toString().toLong()
            } catch (e: Throwable) {
                2000L
            }
            Thread.sleep(sleepTime)
            val restoreResult = EventDispatcher
                .restoreSwitch(context, switchRequest)
            LogUtil2.logDebug(
                "DebugActivity",
                "restore result:" + Result2.isSuccess(restoreResult)
            )
        }

        /**
         * Despite the log line, this only calls logAllPreferences; no preference data is written
         * anywhere.
         */
        private fun importPrefsToMmkv(context: Context) {
            LogUtil2.logInfo("DebugActivity", "---------- start import to mmkv")
            (context as DebugActivity).logAllPreferences()
        }

        /**
         * Logs the current stored protection-law version for the account and shows it as the hint
         * of input1.
         */
        private fun showVersionInfo(context: DebugActivity) {
            val userId: String = FindProviders.getAccountProvider(context.baseContext)
                .getUserId(context.baseContext)
            val localVersion = PrivacyPolicyUtils.getLocalProtectionLawVersion(userId)
            val stringBuilder = "当前本地版本号:" + localVersion + ",userId:" + userId
            // The current stored version is shown, on the main thread, as the hint of input1, the
            // field that onSetVersionClick reads.
            Scheduler2.postMain { context.binding.input1.hint = localVersion.toString() }
            LogUtil2.logDebug("DebugActivity", stringBuilder)
        }


        /**
         * Rejects an empty field with a toast. Any other text is passed on as the URL with no
         * further checks.
         */
        private fun onOpenWebViewClick(context: DebugActivity, view: View){
            val url = context.binding.input8.editableText.toString()
            LogUtil2.logDebug("DebugActivity", "测试webview url:${url}")
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showShortToast(context, "请输入 要打开的 url")
                return
            }
            context.openWebView(url)
        }



        private fun onDeleteHistoryDbClick(context: DebugActivity, view: View) {
            // deleteDatabase returns true only when the file was removed, so a missing database
            // also shows the failure toast.
            if (context.deleteDatabase("history.db")) {
                ToastUtil.showShortToast(context, "删除指令数据库成功")
            } else {
                ToastUtil.showShortToast(context, "删除指令数据库失败")
            }
        }

        /**
         * Sends an instruction whose source name is "debug" through FindInstructionClient.
         */
        private fun onFeedbackClick(context: DebugActivity, view: View) {
            val content = TargetNameHolder()
            content.setSourceName("debug")
            FindInstructionClient.send(context, content)
        }

        private fun onOpenDefaultClick(context: DebugActivity, view: View) {
            InstructRetryHelper.cancelRetryTask(
                context,
                ""
            )
        }

        /**
         * Text that does not parse is stored as 0; for example, "abc" saves an interval of 0
         * minutes. The label refresh afterwards shows what was saved.
         */
        private fun onRetryIntervalClick(context: DebugActivity, view: View) {
            val intervalMinutes =
                TypeUtils.parseIntOr(context.binding.input4.editableText.toString(), 0)
            RetryConfigHelper.setRetryInterval(context, intervalMinutes)
            ToastUtil.showShortToast(context, "重试间隔时间：${intervalMinutes}分钟")
            context.updateRetryText()
        }

        /**
         * Same parsing rule as the interval: empty or non-numeric input saves a maximum count of
         * 0.
         */
        private fun onMaxRetryCountClick(context: DebugActivity, view: View) {
            val maxCount =
                TypeUtils.parseIntOr(context.binding.input5.editableText.toString(), 0)
            RetryConfigHelper.setMaxRetryCount(context, maxCount)
            ToastUtil.showShortToast(context, "最大重试次数：$maxCount")
            context.updateRetryText()
        }

        private fun onToggleSwitchClick(toggleSwitch: COUISwitch, context: DebugActivity) {
            // The widget is flipped first and its new state is then saved, so the stored flag
            // always matches what the switch shows after a click.
            toggleSwitch.isChecked = !toggleSwitch.isChecked
            RetryConfigHelper.setEnabled(context, toggleSwitch.isChecked)

        }

        /**
         * Uses a fixed sender number, so whether isFindPhoneNumber matches depends on that number
         * being in the config summary.
         */
        private fun onSendSmsClick(context: DebugActivity) {

            val smsContent = context.binding.inputSmsContent.editableText.toString()
            if (smsContent.isEmpty()) {
                ToastUtil.showShortToast(context, "请输入SMS内容")
                return
            }
            context.handleSmsReceive(smsContent, "13000000000")
        }

        /**
         * Both fields must be non-empty before the SMS path runs; the content is checked before
         * the number.
         */
        private fun onSendSmsToNumberClick(context: DebugActivity) {
            val smsContent = context.binding.inputSmsContent.editableText.toString()
            val callbackNumber = context.binding.inputCallbackNumber.editableText.toString()

            if (smsContent.isEmpty()) {
                ToastUtil.showShortToast(context, "请输入SMS内容")
                return
            }
            if (callbackNumber.isEmpty()) {
                ToastUtil.showShortToast(context, "请输入发送号码")
                return
            }
            context.handleSmsReceive(smsContent, callbackNumber)
        }

        /**
         * Each handler that casts to DebugActivity relies on onCreate passing `this`. Calling one
         * with any other Context would throw ClassCastException.
         */
        private fun onBackClick(context: Context) {
            (context as DebugActivity).onBackInvoked()
        }

        private fun onOpenOtherClick(context: Context) {
            SystemDependUtils.supportReinforce(context)
        }

        /**
         * Starts a plain Thread instead of Scheduler2, so the network call never occupies a
         * scheduler worker.
         */
        private fun onRequestPrivacyClick(context: Context) {
            Thread {
                requestPrivacyAgreement()
            }.start()
        }

        /**
         * The broadcast goes out with an extra intent flag, and the success toast is shown without
         * any confirmation that a receiver got it.
         */
        private fun onSendBroadcastClick(context: Context) {
            val intent = Intent("oppo.intent.action.OPEN_FINDPHONE")
            intent.addFlags(0x01000000)
            context.sendBroadcast(intent)
            ToastUtil.showShortToast(
                context,
                "发送广播 oppo.intent.action.OPEN_FINDPHONE 成功"
            )
        }

        private fun onEmptyClick(context: Context) {

        }

        private fun onBindServiceClick(context: Context) {
            (context as DebugActivity).bindFindDaemonService(
                context
            )
        }

        private fun onReportLocationClick(context: Context) {
            (context as DebugActivity).sendReportLocationRequest()
        }

        private fun onActivityPermissionClick(context: Context) {
            (context as DebugActivity).checkActivityPermission()
        }

        private fun onStopSensorClick(context: Context) {
            (context as DebugActivity).unregisterSensors()
        }

        private fun onEmptyActionClick(context: Context) {
            (context as DebugActivity).emptyAction()
        }

        private fun onOpenFindRouteClick(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    FindRouteActivity::class.java
                )
            )
        }

        private fun onEmptyClick2(context: Context) {

        }

        /**
         * The preference dump runs on Scheduler2, so large files do not block the main thread.
         */
        private fun onImportPrefsClick(context: Context) {
            Scheduler2.postBackground {
                importPrefsToMmkv(context as DebugActivity)
            }
        }

        private fun onStartThreadsClick(context: Context) {
            (context as DebugActivity).startBackgroundTasks()
        }

        private fun onBackgroundExceptionClick(context: Context) {
            (context as DebugActivity).startBackgroundExceptionTask()
        }

        private fun onShowUndoTaskClick(context: Context) {
            (context as DebugActivity).logUndoTasks()
        }

        /**
         * Clears the accepted state of the statement, which lets the consent flow run again.
         */
        private fun onCtaClick(context: Context) {
            CommonUtils.setStatementAccepted(false, -1)
        }

        /**
         * Logs the stored CTA operation records as one string.
         */
        private fun onCtaLogClick(context: Context) {
            val operationRecords = CtaOperationRecordHelper.getOperationRecords()
            LogUtil2.logDebug(
                "DebugActivity",
                "ctaOperationRecord:$operationRecords"
            )
        }

        /**
         * Saves one accepted record per loop pass, on the main thread. Input "3" saves three
         * records; empty or invalid input parses to 0 and saves none.
         */
        private fun onRepeatCtaClick(context: DebugActivity) {
            val intValue =
                TypeUtils.parseIntOr(context.binding.input2.text.toString(), 0)
            for (i in 0 until intValue) {
                CtaOperationRecordHelper.saveOperationRecord(true, true, -1)
            }
        }


        /**
         * The field is read on the main thread and only the write is posted to the background.
         * Empty or invalid input writes version 0.
         */
        private fun onSetVersionClick(context: DebugActivity) {
            val baseContext = context.baseContext
            val value =
                TypeUtils.parseIntOr(context.binding.input1.text.toString(), 0)
            Scheduler2.postBackground {
                applyVersion(baseContext, value)
            }
        }

        /**
         * Same pattern as the history-database delete, but for the item database.
         */
        private fun onDeleteThingDbClick(context: DebugActivity, view: View) {
            if (context.deleteDatabase("find_thing.db")) {
                ToastUtil.showShortToast(context, "删除物品数据库成功")
            } else {
                ToastUtil.showShortToast(context, "删除物品数据库失败")
            }
        }

        private fun onEmptyClick3(context: Context) {

        }

        private fun onVerifyPasswordClick(context: Context) {
            context.startActivity(Intent(context, BootVerifyPasswordPage::class.java))
        }

        /**
         * Runs on the cached executor so the sleep in runSwitchTest does not block the UI thread.
         */
        private fun onOperateSwitchAsyncClick(context: DebugActivity) {
            ThreadManager.getInstance().getCachedExecutor().execute {
                runSwitchTest(context)
            }
        }

        /**
         * The page buttons differ only in the mode number given to VerifyModeHelper. They all use
         * request code 200, and onActivityResult only calls super, so the result is never
         * examined.
         */
        private fun onLaunchPage2Click(context: DebugActivity) {
            context.startActivityForResult(
                VerifyModeHelper.createIntent(
                    context,
                    2
                ), 200
            )
        }

        private fun onLaunchPage1Click(context: DebugActivity) {
            context.startActivityForResult(
                VerifyModeHelper.createIntent(
                    context,
                    1
                ), 200
            )
        }

        private fun onLaunchPage3Click(context: DebugActivity) {
            context.startActivityForResult(
                VerifyModeHelper.createIntent(
                    context,
                    3
                ), 200
            )

        }

        private fun onLaunchPage5Click(context: DebugActivity) {
            context.startActivityForResult(
                VerifyModeHelper.createIntent(
                    context,
                    5
                ), 200
            )
        }

        private fun onLaunchPage4Click(context: DebugActivity) {
            context.startActivityForResult(
                VerifyModeHelper.createIntent(
                    context,
                    4
                ), 200
            )
        }

        /**
         * Passes false as the third argument, where runSwitchTest passes true. Restoring
         * afterwards goes through onRestoreSwitchClick with the same shared request.
         */
        private fun onOperateSwitchClick(context: DebugActivity) {
            EventDispatcher.operateSwitch(context, context.switchRequest, false)
        }

        private fun onRestoreSwitchClick(context: DebugActivity) {
            EventDispatcher
                .restoreSwitch(context, context.switchRequest)
        }

        /**
         * The entity and its fixed trace id are built on the main thread; only the open call is
         * posted to the background.
         */
        private fun onOpenSwitchClick(context: Context) {
            val switchOpenRequest =
                SwitchOpenEntity()
            switchOpenRequest.setTraceId("11111111123333333")
            Scheduler2.postBackground {
                sendSwitchOpen(
                    context, switchOpenRequest
                )
            }
        }
    }
}
