package app.ui;

/**
 * The source of a dc78 aggregate-QR payment (DispatchHandler.buildPaymentParams builds its
 * signed parameters).
 */
public class PaymentClient {
}
