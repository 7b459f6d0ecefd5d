package preferencehelpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the RecyclerView multi-select dialog. The stored value lists "IDX:VALUE" pairs
 * separated by commas, in display order: IDX is the entry index and VALUE 1 when the entry is
 * selected, 0 otherwise (e.g. "2:1,0:0,1:1"). Entries missing from the stored value follow,
 * unselected. The rows of the open dialog are kept statically, so the OK button can read them
 * back through getValuesString().
 */
public final class PreferenceValues extends RecyclerView.Adapter<PreferenceValues.RowHolder> {

    /** Entry index and selection of each row, in display order. */
    static final List<int[]> rows = new ArrayList<>();

    public final Context context;
    public final CharSequence[] entries;

    public PreferenceValues(Context context, String storedValue, CharSequence[] entries) {
        this.context = context;
        this.entries = entries != null ? entries : new CharSequence[0];
        rows.clear();
        boolean[] listed = new boolean[this.entries.length];
        if (storedValue != null && !storedValue.isEmpty()) {
            for (String pair : storedValue.split(",")) {
                String[] parts = pair.split(":");
                if (parts.length != 2) continue;
                try {
                    int index = Integer.parseInt(parts[0].trim());
                    int selected = Integer.parseInt(parts[1].trim()) != 0 ? 1 : 0;
                    if (index >= 0 && index < listed.length && !listed[index]) {
                        listed[index] = true;
                        rows.add(new int[]{index, selected});
                    }
                } catch (NumberFormatException ignored) {
                    // pairs that are not numbers are skipped
                }
            }
        }
        for (int i = 0; i < listed.length; i++) {
            if (!listed[i]) rows.add(new int[]{i, 0});
        }
    }

    /** The rows of the open dialog in the stored-value format. */
    public static String getValuesString() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            if (i > 0) result.append(",");
            result.append(rows.get(i)[0]).append(":").append(rows.get(i)[1]);
        }
        return result.toString();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        int[] row = rows.get(position);
        holder.text.setText(entries[row[0]]);
        holder.text.setChecked(row[1] != 0);
        holder.text.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos < 0) return;
            int[] clicked = rows.get(pos);
            clicked[1] = clicked[1] != 0 ? 0 : 1;
            holder.text.setChecked(clicked[1] != 0);
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final CheckedTextView text;

        public RowHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
