/*
 * Persists one payment together with its session, ordered arguments and an optional
 * caller-supplied step, all inside a single ORMLite database transaction. createPayment fills a
 * new DbPayment and its argument rows, then writes the session, the payment and the arguments in
 * that order before running the callback with the stored payment. Any exception inside the
 * transaction rolls every write back and reaches the caller as a PaymentException.
 */
package com.rentetra.offline;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.misc.TransactionManager;
import com.rentetra.core.Logger;
import com.rentetra.database.DatabaseHelper;
import com.rentetra.database.model.DbPayment;
import com.rentetra.database.model.DbPaymentArgument;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbSession;
import com.rentetra.offline.exeptions.PaymentException;
import com.rentetra.receipt.IArgument;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

@Singleton
public class PaymentManager {
	private static final Logger log = Logger.get(PaymentManager.class);

	@Inject
	DatabaseHelper mDatabaseHelper;

	/**
	 * Callback run inside the same transaction after the payment row exists, so its writes commit
	 * or roll back together with the payment.
	 */
	public static interface PaymentTransaction {
		void run(DbPayment entity);
	}

	public DbPayment createPayment(Timestamp worker_start_time, Timestamp worker_finish_time,
			final DbPaymentProfile paymentProfile, final double commission, double payment_sum, String note,
			final DbSession session, Collection<? extends IArgument> arguments, final PaymentTransaction runInTransaction)
			throws PaymentException {
		final DbPayment payment = new DbPayment();

		payment.setCommissionSum(commission);
		payment.setPaymentProfile(paymentProfile);
		// Total sum excludes the commission while payment sum adds it: payment_sum 100 and
		// commission 5 give a total of 100 and a payment sum of 105.
		payment.setTotalSum(payment_sum);
		payment.setPaymentStartTime(worker_start_time);
		payment.setPaymentFinishTime(worker_finish_time);
		payment.setPaymentSum(payment_sum + commission);
		payment.setNote(note);
		payment.setSession(session);
		
		final List<DbPaymentArgument> argumentList = new ArrayList<>();
		if (arguments != null && !arguments.isEmpty()) {
			for (IArgument a : arguments) {
				DbPaymentArgument arg = new DbPaymentArgument();
				arg.setPayment(payment);
				arg.setName(a.getName());
				arg.setValue(a.getValue());
				// Sequence numbers follow the collection's iteration order starting at 0; a null
				// or empty collection yields no argument rows.
				arg.setSeqNo(argumentList.size());
				argumentList.add(arg);
			}
		}

		try {
			// Create database records in a single database transaction
			TransactionManager.callInTransaction(mDatabaseHelper.getConnectionSource(), new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					// The session is created before the payment, which references it.
					mDatabaseHelper.getSessionDao().create(session);
					mDatabaseHelper.getPaymentDao().create(payment);

					for (DbPaymentArgument arg : argumentList) {
						mDatabaseHelper.getPaymentArgumentDao().create(arg);
					}

					if (runInTransaction != null) {
						runInTransaction.run(payment);
					}
					return null;
				}
			});
			return payment;
		} catch (Exception e) {
			e.printStackTrace();
			throw new PaymentException("Failed to create the payment");
		}
	}

}
