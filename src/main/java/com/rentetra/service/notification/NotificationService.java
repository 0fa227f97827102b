/*
 * Stores incoming alert messages as DbNotification rows and tells registered listeners that the
 * list changed. Regular alerts are only stored. Other alerts are also shown at once in
 * ShowAlertActivity and marked read, both in the database and on the server. The list is read back
 * sorted from the notification DAO.
 */
package com.rentetra.service.notification;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melvalor.proto.chat.AlertRead;
import com.rentetra.RenteTraApplication;
import com.rentetra.activity.ShowAlertActivity;
import com.rentetra.core.Logger;
import com.rentetra.data.INotification;
import com.rentetra.data.MessageModel;
import com.rentetra.database.DatabaseHelper;
import com.rentetra.database.model.DbNotification;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.offline.Converter;
import com.rentetra.service.INotificationService;
import com.rentetra.xmpp.api.ServerApi;
import com.rentetra.xmpp.extensions.AlertHint;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Singleton
public class NotificationService implements INotificationService {
    final private static Logger log = Logger.get(NotificationService.class);

    @Inject
    RenteTraApplication application;

    @Inject
    ServerApi serverApi;

    @Inject
    DatabaseHelper mDatabaseHelper;

    /**
     * Listeners must not add or remove themselves inside onChanged, because notifyDataListener
     * walks this list with a for-each loop.
     */
    List<ChangeListener> mListeners = new LinkedList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIncomingMessageEvent(IncomingMessageEvent event) {
        MessageModel model = event.getModel();
        // Non-alert messages are ignored. The row is stored and listeners are notified before any
        // popup is shown.
        if (model.isAlert()) {
            DbNotification notification = messageModelConverter.convert(model);
            addNotification(notification);
            if (!model.isAlertRegular()) {
                showAlert(notification);
            }
        }
    }

    public void showAlert(INotification notification) {
        ShowAlertActivity.showAlert(application, notification);
        onAlertShown(notification.getUid());
    }

    private void onAlertShown(String uid) {
        log.debug("onAlertShown " + uid);
        // Without a uid, neither the local row nor the server is marked read.
        if (uid != null && !uid.isEmpty()) {
            mDatabaseHelper.getNotificationDao().setRead(uid);
            serverApi.sendReadStatus(new AlertRead(uid));
        }
    }

    private void addNotification(DbNotification notification) {
        // The insert comes before the notification, so a listener that re-reads
        // getNotificationList already sees the new row.
        mDatabaseHelper.getNotificationDao().create(notification);
        notifyDataListener();
    }

    private void notifyDataListener() {
        for(ChangeListener listener : mListeners) {
            listener.onChanged();
        }
    }

    @Override
    public List<? extends INotification> getNotificationList() {
        return mDatabaseHelper.getNotificationDao().getSortedList();
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        mListeners.remove(listener);
    }

    private Converter<DbNotification, MessageModel> messageModelConverter = new Converter<DbNotification, MessageModel>() {
        @Override
        public DbNotification convert(MessageModel from) {
            DbNotification notification = new DbNotification();
            notification.setUid(from.getUid());
            notification.setDate(from.getTimestamp());
            notification.setSubject(from.getSubject());
            notification.setMessage(from.getText());
            // alertTypeConverter is read when convert runs, not when this field is initialized, so
            // the order in which the two converters are declared does not matter.
            notification.setType(alertTypeConverter.convert(from.getAlertType()));
            notification.setFrom(from.getFrom());
            return notification;
        }
    };

    private Converter<INotification.Type, AlertHint.AlertType> alertTypeConverter = new Converter<INotification.Type, AlertHint.AlertType>() {
        @Override
        public INotification.Type convert(AlertHint.AlertType from) {
            // NOTICE and IMPORTANT map to their own types, and every other alert type becomes
            // REGULAR.
            switch (from) {
                case NOTICE:
                    return INotification.Type.NOTICE;
                case IMPORTANT:
                    return INotification.Type.IMPORTANT;
                default:
                    return INotification.Type.REGULAR;
            }
        }
    };
}
