package com.obdevo.mixpressiva;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Rows of the equipos list. Each item is "Nombre:Descripcion:CodigoHex:IdEquipo", where CodigoHex
 * is the id of the equipo's colour resource.
 */
public class yourAdapter extends ArrayAdapter<String> {

	private final Context context;
	private final String[] values;

	public yourAdapter(Context context, String[] values) {
		super(context, R.layout.row, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.row, parent, false);
		String[] partes = values[position].split(":");
		((TextView) rowView.findViewById(R.id.text)).setText(partes[0]);
		// The colour and the id are the last two parts; a ':' in the description stays in it.
		((TextView) rowView.findViewById(R.id.text2)).setText(TextUtils.join(":",
				Arrays.copyOfRange(partes, 1, partes.length - 2)));
		rowView.findViewById(R.id.selected).setBackgroundColor(android.graphics.Color.parseColor(
				context.getResources().getString(Integer.parseInt(partes[partes.length - 2]))));
		return rowView;
	}
}
