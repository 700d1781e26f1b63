/*
 * Lists discovered UPnP devices by their friendly names. setDevices replaces the list and redraws
 * every row, and a null list shows no rows. When a row is tapped, the listener, if one is set,
 * receives the holder's current adapter position, the row view and the device bound to that row.
 */
package com.taotao.tools.smartprojector.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taotao.tools.smartprojector.R;

import org.jupnp.model.meta.Device;

import java.util.List;

/**
 * One row per discovered device, showing its friendly name; a tap reports the device.
 */
public class ConnectDeviceAdapter extends RecyclerView.Adapter<ConnectDeviceAdapter.DeviceHolder> {

    private final Context context;
    /**
     * The list is kept by reference: getDevices returns the same object, and changes made to it
     * appear only after setDevices or a notify call.
     */
    private List<Device> devices;
    private OnDeviceClickListener onDeviceClickListener;

    public interface OnDeviceClickListener {
        void onDeviceClick(int position, View view, Device device);
    }

    public ConnectDeviceAdapter(Context context) {
        this.context = context;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        onDeviceClickListener = listener;
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHolder(LayoutInflater.from(context).inflate(R.layout.item_connect_device, parent, false));
    }

    @Override
    public void onBindViewHolder(final DeviceHolder holder, int position) {
        final Device device = devices.get(position);
        holder.nameText.setText(device.getDetails().getFriendlyName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeviceClickListener != null) {
                    // getAdapterPosition is read when the tap happens, so it can differ from the
                    // position used at bind time. It is NO_POSITION (-1) while the row is being
                    // removed.
                    onDeviceClickListener.onDeviceClick(holder.getAdapterPosition(), v, device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        DeviceHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_device_name);
        }
    }
}
