package angel.hzy.app.qrcode

import com.journeyapps.barcodescanner.CaptureActivity

/**
 * The scanner screen that QRCodeActivity starts through IntentIntegrator.setCaptureActivity.
 */
class MyCodeCaptureActivity : CaptureActivity()
