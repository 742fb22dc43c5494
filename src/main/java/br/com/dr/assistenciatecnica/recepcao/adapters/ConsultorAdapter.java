/*
 * Lists the users whose indr_cargo is 'C', one row each, with name, next appointment time and
 * current status. The constructor runs the query once, so the rows reflect the data at the time
 * the adapter was built. In getView, the user's astagen_id_proximo and astagen_id_atual decide
 * whether the linked appointments are looked up. A value of zero in either means there is no
 * appointment of that kind.
 */
package br.com.dr.assistenciatecnica.recepcao.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.Criteria;
import br.com.dr.assistenciatecnica.framework.activerecord.exceptions.ActiveRecordException;
import br.com.dr.assistenciatecnica.framework.utils.DateHelper;
import br.com.dr.assistenciatecnica.models.Agendamento;
import br.com.dr.assistenciatecnica.models.Usuario;
import br.com.dr.assistenciatecnica.recepcao.PrincipalActivity;
import br.com.dr.assistenciatecnica.recepcao.R;

import java.util.ArrayList;

public class ConsultorAdapter extends BaseAdapter
{
	private PrincipalActivity activity;
	/**
	 * Starts as an empty list so getCount returns 0 instead of failing when the query in the
	 * constructor throws.
	 */
	private ArrayList<ActiveRecord> data = new ArrayList<ActiveRecord>();
	private LayoutInflater inflater;

	public ConsultorAdapter(PrincipalActivity activity)
	{
		Log.d("ConsultorAdapter", "Iniciando ConsultorAdapter");
		this.activity = activity;
		try {
			Usuario mUsuario = new Usuario(this.activity);
			mUsuario.criteria = new Criteria();
			mUsuario.criteria.addCondition("indr_cargo = 'C'");
			// On a failed query the exception is only logged and data stays empty.
			this.data = mUsuario.findAllByAttributes();
		} catch (Exception e) {
			Log.d("ConsultorAdapterException", e.getMessage());
		}
		
		this.inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public long getItemId(int position)
	{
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

		// Recycled rows are reused, so each branch below sets every text field to keep old text
		// from showing.
		if (convertView == null) {
			v = inflater.inflate(R.layout.list_item_consultores, null);
		}

		Usuario usuario = (Usuario) data.get(position);
		TextView nome = (TextView) v.findViewById(R.id.list_consultores_nome);
		TextView horario = (TextView) v.findViewById(R.id.list_consultores_horario);
		TextView cliente = (TextView) v.findViewById(R.id.list_consultores_cliente);
		TextView destaque = (TextView) v.findViewById(R.id.list_consultores_destaque);

		try {
			Usuario mUsuario = (Usuario) data.get(position);
			nome.setText(mUsuario.nome_usuario);
			// A zero astagen_id_proximo means no next appointment, and the time text is cleared.
			if(mUsuario.astagen_id_proximo!=0) {
				horario.setText("Próximo atendimento: "+ DateHelper.getTimeFromTimestamp(mUsuario.getProximoAgendamento().dthr_agendamento));
			} else {
				horario.setText("");
			}
			// A zero astagen_id_atual shows the consultant as "Livre". Any other value loads the
			// current appointment and shows its client with "Em atendimento".
			if(mUsuario.astagen_id_atual==0) {
				cliente.setText("");
				destaque.setText("Livre");
			} else {
				Agendamento mAgendamento = mUsuario.getAgendamentoAtual();
				cliente.setText("Cliente: " + mAgendamento.getEntidade().nome_razao_social);
				destaque.setText("Em atendimento");
			}
			
		} catch (ActiveRecordException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return v;
	}

	
}
