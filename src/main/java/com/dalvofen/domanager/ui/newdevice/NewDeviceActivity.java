package com.dalvofen.domanager.ui.newdevice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.bean.ScanBean;
import com.dalvofen.domanager.dao.RegDeviceDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.other.XLToast;
import com.dalvofen.domanager.ui.other.XLWaitingDialog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Add a device: while shown, asks the players on the local network (a UDP datagram to the scan
 * address and port of SettingUtility) and lists each player that answers with its ScanBean. A tap
 * on a row registers (spinner choice 0) or records (choice 1) that player; the choice is remembered.
 */
public class NewDeviceActivity extends AbstractAppActivity {

    /** A scan round ends when no player has answered for this long; then the players are asked again. */
    static final int SCAN_ROUND_MS = 3000;

    Spinner spinnerType;
    ListView listView;
    ArrayList<ScanBean> devices = new ArrayList<ScanBean>();
    NewDeviceListAdapter adapter;
    RegDeviceDao regDeviceDao;
    XLWaitingDialog xlWaitingDialog;

    /** The socket of the running scan; the scan stops when it is closed or replaced. */
    volatile DatagramSocket scanSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newdevice);
        xlWaitingDialog = new XLWaitingDialog(this);
        initHead();
        initSpinner();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScan();
    }

    @Override
    protected void onPause() {
        stopScan();
        super.onPause();
    }

    void initHead() {
        ImageView btnBack = ViewUtility.findViewById(this, R.id.btnBack);
        TextView textTitle = ViewUtility.findViewById(this, R.id.headTitle);
        textTitle.setText(ThemeUtility.getString(R.string.moreaddDevice));
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void initSpinner() {
        spinnerType = ViewUtility.findViewById(this, R.id.spinnerRegType);
        ArrayAdapter<String> types = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                new String[]{ThemeUtility.getString(R.string.newAddNew), ThemeUtility.getString(R.string.newRecorded)});
        types.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(types);
        int last = SettingUtility.getLastNewDevSpinner();
        spinnerType.setSelection(last == 1 ? 1 : 0);
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SettingUtility.setLastNewDevSpinner(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    void initList() {
        listView = ViewUtility.findViewById(this, R.id.listNewDevice);
        adapter = new NewDeviceListAdapter(this, devices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendChoice((ScanBean) adapter.getItem(position));
            }
        });
    }

    /**
     * Registers (choice 0, row then shows "Added") or records (choice 1, "Registered") the player.
     * A refusal of the server shows its message and leaves the row as it was.
     */
    void sendChoice(ScanBean bean) {
        final int type = spinnerType.getSelectedItemPosition();
        SettingUtility.setLastNewDevSpinner(type);
        if (regDeviceDao == null) {
            regDeviceDao = new RegDeviceDao("");
        }
        RegDeviceDao.RegDeviceListener listener = new RegDeviceDao.RegDeviceListener() {
            @Override
            public void onSuccess(RtnMsgBean t, ScanBean scanBean) {
                xlWaitingDialog.dismiss();
                if (t.getRtn() == 0) {
                    scanBean.setOperat(type == 1 ? 2 : 1);
                    adapter.notifyDataSetChanged();
                } else {
                    XLToast.showToast(NewDeviceActivity.this, t.getMsg());
                }
            }

            @Override
            public void onError(AppException t) {
                xlWaitingDialog.dismiss();
                XLToast.showToast(NewDeviceActivity.this, t.getMessage());
            }
        };
        if (type == 1) {
            regDeviceDao.record(bean, listener);
        } else {
            regDeviceDao.register(bean, listener);
        }
        xlWaitingDialog.show();
    }

    void startScan() {
        final DatagramSocket socket;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setSoTimeout(SCAN_ROUND_MS);
        } catch (IOException e) {
            XLUtil.printStackTrace(e);
            return;
        }
        scanSocket = socket;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                scan(socket);
            }
        }, "NewDeviceScan");
        thread.setDaemon(true);
        thread.start();
    }

    void stopScan() {
        DatagramSocket socket = scanSocket;
        scanSocket = null;
        if (socket != null) {
            socket.close();
        }
    }

    /** Runs on the scan thread until the socket is stopped: asks the players, collects their answers. */
    void scan(DatagramSocket socket) {
        Gson gson = new Gson();
        byte[] probe = ScanBean.appName.getBytes();
        byte[] buf = new byte[4096];
        while (scanSocket == socket) {
            try {
                InetAddress address = InetAddress.getByName(SettingUtility.getScanAddress());
                socket.send(new DatagramPacket(probe, probe.length, address, SettingUtility.getScanPort()));
                while (scanSocket == socket) {
                    DatagramPacket reply = new DatagramPacket(buf, buf.length);
                    socket.receive(reply);
                    try {
                        ScanBean bean = gson.fromJson(new String(reply.getData(), 0, reply.getLength(), "UTF-8"),
                                ScanBean.class);
                        if (bean != null && ScanBean.appName.equals(bean.getApp())) {
                            postDevice(bean);
                        }
                    } catch (JsonSyntaxException e) {
                        XLUtil.printStackTrace(e);
                    }
                }
            } catch (SocketTimeoutException e) {
                // round over: ask again
            } catch (IOException e) {
                if (scanSocket != socket) {
                    break;
                }
                XLUtil.printStackTrace(e);
                try {
                    Thread.sleep(SCAN_ROUND_MS);
                } catch (InterruptedException ie) {
                    break;
                }
            }
        }
        socket.close();
    }

    void postDevice(final ScanBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addDevice(bean);
            }
        });
    }

    /** One row per player, keyed by its player code (or its peer id when it has none). */
    void addDevice(ScanBean bean) {
        String key = deviceKey(bean);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        for (ScanBean d : devices) {
            if (key.equals(deviceKey(d))) {
                return;
            }
        }
        devices.add(bean);
        adapter.notifyDataSetChanged();
    }

    static String deviceKey(ScanBean bean) {
        return TextUtils.isEmpty(bean.getPlayercode()) ? bean.getPeerid() : bean.getPlayercode();
    }
}
