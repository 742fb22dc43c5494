/*
 * Shows a list of Agendamento records in an Android list view, one row per record. Each row shows
 * the time with the client, the consultant, the vehicle and the plate, read from records linked to
 * the Agendamento. The constructor keeps the list it is given, getCount and getItem index into it,
 * and getView fills a new or recycled row for each position.
 */
package br.com.dr.assistenciatecnica.recepcao.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.exceptions.ActiveRecordException;
import br.com.dr.assistenciatecnica.models.Agendamento;
import br.com.dr.assistenciatecnica.recepcao.PrincipalActivity;
import br.com.dr.assistenciatecnica.recepcao.R;

import java.util.ArrayList;

public class AgendamentoAdapter extends BaseAdapter
{
	private PrincipalActivity activity;
	private ArrayList<ActiveRecord> data;
	private LayoutInflater inflater;

	public AgendamentoAdapter(PrincipalActivity activity, ArrayList<ActiveRecord> data)
	{
		Log.d("AgendamentoAdapter", "Iniciando AgendamentoAdapter");
		this.activity = activity;
		this.data = data;
		this.inflater = activity.getLayoutInflater();
		// The list is kept by reference, so changes the caller makes to it show up in getCount and
		// getView.
		if(this.data != null) {
			Log.d("AgendamentoAdapter", "Encontrados "+this.data.size()+" agendamentos");
		}
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public long getItemId(int position)
	{
		// The position is used as the row id, so ids follow list order and change when items are
		// inserted or removed.
		return position;
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;

		// A recycled row is refilled rather than rebuilt, so every text field below must be set on
		// each call or old values would stay visible.
		if (convertView == null)
			v = inflater.inflate(R.layout.list_item_agendamentos, null);

		TextView cliente = (TextView) v.findViewById(R.id.list_agendamntos_cliente);
		TextView consultor = (TextView) v.findViewById(R.id.list_agendamentos_consultor);
		TextView veiculo = (TextView) v.findViewById(R.id.list_agendamentos_veiculo);
		TextView placa = (TextView) v.findViewById(R.id.list_agendamentos_placa);
		TextView destaque = (TextView) v.findViewById(R.id.list_agendamentos_destaque);

		try {
			
			// The cast expects every element to be an Agendamento, and getEntidade, getUsuario and
			// getVeiculo look up linked records that may throw the exceptions caught below.
			Agendamento mAgendamento = (Agendamento) data.get(position);
			cliente.setText(mAgendamento.getHoraAgendamento() + " - "+ mAgendamento.getEntidade().nome_razao_social);
			consultor.setText("Consultor: "+mAgendamento.getUsuario().nome_usuario);
			veiculo.setText(mAgendamento.getVeiculo().desc_veiculo);
			placa.setText("Placa: "+mAgendamento.getVeiculo().numr_licenca);
			destaque.setText(mAgendamento.getVeiculo().numr_licenca);
			
			return v;
			
		} catch (ActiveRecordException e) {
			Log.d("AgendamentoAdapterException", e.getMessage());
		} catch (IllegalAccessException e) {
			Log.d("AgendamentoAdapterException", e.getMessage());
		}

		return v;
	}

	

}
