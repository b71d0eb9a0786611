/*
 * Loads and reshapes the data behind a Matrix component. A reload resets the matrix and takes a
 * table either from running the given function or from the matrix's current data. It decodes cells
 * of columns whose extension names an EncodeTo encoding, then copies data, actions, setup, popup,
 * variables and messages onto the matrix. Setup-changed events rebuild the view, covering rows per
 * page, sorting, filters, totals, extra columns, component cells, grouping, layouts and the
 * selected row. Paginator events restore the unwrapped data before moving to the next page, and
 * the avoidTblLoad flag skips the per-cell editability and component pass.
 */
package com.telbetix.comp.matrix.dao;

import com.telbetix.annotation.MobileSession;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.field.InputFieldUtils;
import com.telbetix.field.TelbetixObjectGra;
import com.telbetix.grouping.GroupBy;
import com.telbetix.grouping.GroupHelper;
import com.telbetix.grouping.GroupedTable;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.util.InputUtil;
import com.telbetix.util.LayoutProvider;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.matrix.MatrixEditableUtils;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.CellCmp;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.ExtendedTable;
import it.zenviro.transformer.table.ExtraColumn;
import it.zenviro.transformer.table.GraphCompTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.table.TelbetixTableUtils;
import it.zenviro.transformer.table.TelbetixTableWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

@Dependent
@Default
public class MatrixDAOTelbetix extends TelbetixTableDAO<Matrix> implements MatrixDAO {

	private static final long serialVersionUID = 1L;

	/**
	 * Rows per page used when the setup gives no value, or one that is zero, negative or not a
	 * number.
	 */
	private static final int DEFAULT_RPP = 50;

	@Inject
	private LayoutProvider layoutProvider;

	@Inject
	private FunUtilityDAO funUtilityDAO;

	@Inject
	@MobileSession
	private boolean mobileSession;

	/**
	 * When true, adjustEditabilityAndCmpCells returns at once; it starts false and only changes
	 * through setAvoidTblLoad.
	 */
	private boolean avoidTblLoad;

	/**
	 * Clears selection, filter, row-object menu, column-group and unsetupped state on top of the
	 * base reset; loadMatrix calls this first, so no such state from the previous data survives a
	 * reload.
	 */
	@Override
	public void reset(Matrix m) {
		super.reset(m);
		m.setFilterTags(null);
		m.setSelectedRow(null);
		m.setSelectedRows(null);
		m.setDefaultRowObjectMenu(null);
		m.setColumnsGroupsActive(null);
		m.setFilterComboValue(null);
		m.setFilterModified(false);
		m.setFilteredRows(null);
		m.clearUnsetuppedAttributes();
	}

	@Override
	public Matrix buildComponent(String f) {
		// The component builder creates the instance; only the function is set here.
		Matrix m = getComponentBuilder().buildComponent(Matrix.class);
		m.setFun(f);
		return m;
	}

	/**
	 * Collects objects from every cell holding a TelbetixObjectGra that needs decoding, does not
	 * load combo values and has a non-empty code, taking its object list when isJLTelbetixObject
	 * is true and its single object otherwise, then decodes them all in one getMultipleDec call;
	 * nothing is called when none qualify.
	 */
	private void decodeFields(TelbetixTable table) {
		List<TelbetixObject> telbetixObjects = new ArrayList<>();
		table.getRows().stream().forEach(row -> row.entrySet().stream()
				.map(entry -> entry.getValue()).map(cell -> cell.getTelbetixObject())
				.filter(so -> so instanceof TelbetixObjectGra)
				.forEach(v -> {
					TelbetixObjectGra so = (TelbetixObjectGra) v;
					if (InputFieldUtils.hasToBeDecoded(so) && !so.isLoadComboValues() && !so.getCodice().isEmpty()) {
						if (so.isJLTelbetixObject()) telbetixObjects.addAll(so.getTelbetixObjectList());
						else telbetixObjects.add(so.getTelbetixObject());
					}
				})
			);
		if (!telbetixObjects.isEmpty()) funUtilityDAO.getMultipleDec(telbetixObjects);
	}

	LayoutProvider getLayoutProvider() {
		return layoutProvider;
	}

	private Matrix loadMatrix(Matrix m, String funToLaunch) {
		reset(m);

		TelbetixTable tmpTable;
		// A null or empty function means no call is made and the table wrapped by the matrix's
		// current data is processed again.
		if (funToLaunch != null && !funToLaunch.isEmpty()) {
			tmpTable = loadTelbetixTable(funToLaunch);
		} else {
			tmpTable = m.getData().getWrapped();
		}

		// Copied into a single-assignment local so the lambdas below can capture it; tmpTable is
		// assigned on two branches and so is not effectively final.
		TelbetixTable table = tmpTable;

		// decode contents
		Map<String, String> encodedContentColumns = new HashMap<String, String>();

		// retrieve columns with encoding from data
		table.getColumns().forEach(column -> {
			// Only columns whose extension carries a non-empty EncodeTo attribute are mapped from
			// column code to encoding.
			String encodeTo = ExtensionsManager.getExtAttributeByName(column.getExtension(), "EncodeTo");
			if (null != encodeTo && !encodeTo.isEmpty()) {
				encodedContentColumns.put(column.getCode(), encodeTo);
			}
		});

		// cycle all elements to decode their content
		table.getRows().forEach(row -> {
			row.forEach((k, v) -> {

				// Row cells are keyed by column code, so columns without an encoding yield null
				// and their cells are left as they are.
				String encoding = encodedContentColumns.get(k);

				if (null != encoding) {
					// The decoded code replaces the cell object's code in place, so the table
					// passed on below carries decoded values.
					String encodedValue = InputUtil.decodeFrom(v.getTelbetixObject().getCodice(), encoding);
					v.getTelbetixObject().setCodice(encodedValue);
				}
			});
		});


		// The matrix is not marked loaded here, and the setup-changed event is fired only when
		// isIsTbl is false.
		return loadMatrixFromTelbetixTable(m, table, false, !m.isIsTbl());
	}

	/**
	 * Overload that always fires the setup-changed event when applying setup.
	 */
	public Matrix loadMatrixFromTelbetixTable(Matrix m, TelbetixTable table, boolean setLoaded) {
		return loadMatrixFromTelbetixTable(m, table, setLoaded, true);
	}



	/**
	 * Wraps the table as the matrix data, then applies in order editable and OAV column resolution
	 * from the fill, setup (firing the setup-changed event only when asked), popup, variable
	 * assignments, messages, the row object, actions, column length fixes and, for a ketchup-view
	 * matrix whose isIsTbl is false, the per-cell editability pass.
	 */
	public Matrix loadMatrixFromTelbetixTable(Matrix m, TelbetixTable table, boolean setLoaded, boolean fireSetupChangedEvent) {

		m.setData(new UITelbetixTable(table));
		m.setActions(table.getActions());

		// Editable columns are resolved from the fill only when the matrix already lists some.
		if (!m.getEditableCols().isEmpty()) {
			m.resolveEditableColsinFill();
		}

		m.resolveOavColumnFromFill();

		applySetup(m, table.getSetup(), fireSetupChangedEvent);
		ComponentDAO.applyUIPopup(m, table.getUIPopup());
		executeAndLogAssignments(m, m, table.getVariables());
		List<TelbeTixMessage> sml = table.getMessages();
		sendMessages(m, sml);

		if (m.hasRowObject()) {
			loadRowObject(m);
		}

		m.setActions(table.getActions());

		TelbetixTableUtils.updateColumnThatNeedLunFixed(table);

		if (m.isKetchupViewMode() && !m.isIsTbl()) {
			adjustEditabilityAndCmpCells(m);
		}

		// The caller decides whether the matrix counts as loaded; loadMatrix passes false.
		if (setLoaded) m.setLoaded(true);
		return m;
	}

	@Override
	public Matrix reload(Matrix matrix, String funToLaunch, Webup webup) {
		// The webup argument is not used; the whole reload is loadMatrix.
		return loadMatrix(matrix, funToLaunch);
	}

	void setLayoutProvider(LayoutProvider layoutProvider) {
		this.layoutProvider = layoutProvider;
	}

	/**
	 * Swaps the matrix data back to its unwrapped original table before paging, so nextPage
	 * receives that table rather than any wrapping view; setup is then reapplied and the row
	 * object reloaded for the new page.
	 */
	public void addPage(@Observes PaginatorRequestEvent<Matrix> e) {
		Matrix m = e.getComp();
		m.setData(getOriginalData(m));
		e.setTable(m.getData());
		nextPage(e);
		applySetup(m, m.getSetup());
		if (m.hasRowObject()) {
			loadRowObject(m);
		}
	}

	/**
	 * Example: data is a UITelbetixTable wrapping an ExtendedTable wrapping a UITelbetixTable
	 * wrapping a TelbetixTableImpl. The loop steps to the ExtendedTable, removes its extra columns
	 * from the current data's column map, steps to the inner UITelbetixTable, stops because that
	 * wraps the impl, and returns it.
	 */
	public UITelbetixTable getOriginalData(Matrix m) {
		TelbetixTableWrapper table = m.getData();
		// Unwraps nested wrappers down to the one holding a TelbetixTableImpl, removing extra column
		// definitions from the current data's column map on the way.
		while (table != null && table.getWrapped() != null && !(table.getWrapped() instanceof TelbetixTableImpl)) {
			if (table instanceof ExtendedTable) {
				((ExtendedTable) table).getExtraColumns().stream().forEach(c -> {
					// The removed column is discarded; removal hits the current data's map, not
					// the wrapper being visited.
					final Column column = m.getData().getColumnsMap().remove(c.getCalculatedColumnCode());
				});
			}
			if (table.getWrapped() instanceof TelbetixTableWrapper) {
				table = (TelbetixTableWrapper) table.getWrapped();
			}
		}
		// Falls back to the current data when the innermost wrapper is not a UITelbetixTable.
		return (null != table && table instanceof UITelbetixTable) ? (UITelbetixTable) table : m.getData();
	}

	/**
	 * Rebuilds the view after setup changes, in this order: rows per page, default sort, filter,
	 * totals, column widths, extra columns over the original data, component cells, sorting and
	 * grouping, filtered rows, layouts, selected row and the ketchup-view editability pass. Each
	 * step works on the data the previous step left on the matrix.
	 */
	public void setupChanged(@Observes SetupChangedEvent<Matrix> event) {
		Matrix m = event.getComp();
		int rpp = 0;
		if (m.hasRowsPerPage()) {

			String rppString = m.getAttrValue(SetupFieldType.EXB_ROWS_PER_PAGE);
			if (!rppString.trim().isEmpty()) {
				try {
					// Example: "abc" fails parsing, so rpp stays 0 and becomes 50; " 25" also
					// fails, because only the blank check trims.
					rpp = Integer.parseInt(rppString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

		}

		if (rpp <= 0)
			rpp = DEFAULT_RPP;
		m.setRowsPerPage(rpp);
		m.resolveColumnDftSort();
		m.resolveColumnFilter();
		m.resolveColumnTotalAndCount();

		if (m.getData() != null) {

			// Extra Column exclude
			List<Column> extraCols = new ArrayList<>();
			if (m.getData().getExtraColumns() != null) {
				for (ExtraColumn col : m.getData().getExtraColumns()) {
					extraCols.add(m.getData().getColumnByName(col.getCalculatedColumnCode()));
				}
			}

			m.resolveColumnColsWidth();
			// Extra columns are added to the unwrapped original data, so each setup change starts
			// again from that table.
			m.setData(new UITelbetixTable(addExtraColumns(m, getOriginalData(m))));

			// Re insert oav attributes for extra
			for (Column col : extraCols) {

				if (StringUtils.isNotBlank(col.getOavCanonicalForm())
						&& m.getData().getColumnByName(col.getCode()) != null
						&& StringUtils.isBlank(m.getData().getColumnByName(col.getCode()).getOavCanonicalForm())) {
					m.getData().getColumnByName(col.getCode()).setOavCanonicalForm(col.getOavCanonicalForm());
					if (m.isEditableData()) {
						String oavCanonical = col.getOavCanonicalForm();
						String attribute = "";
						if (oavCanonical != null && !oavCanonical.isEmpty()) {
							// The fill takes the third semicolon-separated field of the canonical
							// form, e.g. "A;B;C" gives "C".
							attribute = oavCanonical.split(";")[2];
						}

						if (attribute != null && !attribute.isEmpty())
							m.getData().getColumnByName(col.getCode()).setFill(attribute);
					}
				}
			}

		}

		m.recalculateCompViewModeIfForceKetchup();
		if (m.getData() != null) {
			if (m.isAtLeastOneColumnHasCmp()) {
				// The GraphCompTable's rows are initialised before their field objects are decoded
				// in one batch.
				GraphCompTable gcTable = new GraphCompTable(m.getData(), m.getKey());
				gcTable.initRows();
				decodeFields(gcTable);
				m.setData(new UITelbetixTable(gcTable));
			}

			Map<String, Boolean> sortMap = m.getColumnSortValue();

			Set<GroupBy> groups = GroupHelper.sortRowsAndReturnGroups(m, sortMap);

			if (null != groups) {
				// Groups whose column is missing from the current data are dropped, and the
				// LinkedHashSet keeps the rest in their original order.
				groups = groups.stream()
						.filter(g -> m.getData().getColumnsMap().keySet().contains(g.getColumn()))
						.collect(Collectors.toCollection(LinkedHashSet::new));
			}

			// Grouping applies only outside ketchup view, when some groups remain and a
			// default-group attribute is set.
			if (!m.isKetchupViewMode() && null != groups && !groups.isEmpty() && m.existsAndNotEmptyAttr(SetupFieldType.EXB_DFT_GROUP)) {
				GroupedTable gt = new GroupedTable(m.getData());
				if (m.existsAndNotEmptyAttr(SetupFieldType.EXB_GROUP_LABEL_DISPLAY)) {
					gt.setGroupLabelTemplate(m.getGroupLabelTemplate(m.getResolvedAttrValue(SetupFieldType.EXB_GROUP_LABEL_DISPLAY).trim()));
				}
				gt.setGroupBy(groups);
				gt.groupRows(m.getColumnTotalValue(), m.isColumnsTotalsActive());
				m.setData(gt);
			}

			// Filtered rows restart as every row of the final data, grouped or not.
			m.setFilteredRows(m.getData().getRows());

			if (!m.isViewAsGrid()) {
				String layoutName = m.getMobileCellStyle();
				m.setLayouts(getLayoutProvider().getLayout(layoutName, m));
			}
			// Precedence: the first row when selFirst is set and rows exist; otherwise a 1-based
			// selectRow in range, e.g. 3 picks data row index 2; otherwise, when selectRow is not
			// positive and data is not editable, clear the selection. A positive selectRow past
			// the last row keeps the current selection.
			if (m.getSelFirst() && m.getData().getRowCount() > 0) {
				m.setSelectedRow(m.getData().getDataRow(0));
			} else if (m.getSelectRow() > 0 && m.getSelectRow() <= m.getData().getRows().size()) {
				m.setSelectedRow(m.getData().getDataRow(m.getSelectRow() - 1));
			} else if (m.getSelectRow() <= 0 && !m.isEditableData()) {
				// resets selected row if no rows are selected
				// and editable data is not allowed.
				m.setSelectedRow(null);
			}

			if (null != m.getData() && m.isKetchupViewMode() && !m.isIsTbl()) {
				adjustEditabilityAndCmpCells(m);
			}
		}
	}

	/**
	 * For every row and column, sets each existing cell's editability from the column and gives
	 * any cell without a component one built from the column's component, extension and keys.
	 */
	private void adjustEditabilityAndCmpCells(Matrix mat) {
		if (isAvoidTblLoad()) {
			return;
		}

		// adjust editability
		mat.checkEditability();

		TelbetixTable telbetixTable = mat.getData();

		telbetixTable.getRows().forEach(row -> {

			telbetixTable.getColumns().stream().forEach(column -> {
				Cell cell = row.get(column.getCode());

				if (null != cell) {
					cell.setEditable(MatrixEditableUtils.resolveCellEditability(mat, column));
				}

				// cells without a cellCmp get one built from the column
				if (null != cell && cell.getCellCmp() == null) {
					CellCmp c = new CellCmp();
					c.setCmp(column.getGraphComp());
					c.setExt(column.getExtension());
					c.setTfk(column.getTfk());
					c.setPfk(column.getPfk());
					c.setSfk(column.getSfk());
					// The length may carry a suffix after a semicolon: "10;2" gives 10, while a
					// non-numeric head such as "x" leaves the chars size unset.
					String lun = column.getLun();
					if (StringUtils.isNotBlank(lun)) {
						if (lun.contains(";")) {
							lun = lun.substring(0, lun.indexOf(";"));
						}
						if (StringUtils.isNumeric(lun))
							c.setCharsSize(Integer.parseInt(lun));
					}
					cell.setCellCmp(c);
				}
			});
		});
	}

	public boolean isAvoidTblLoad() {
		return avoidTblLoad;
	}

	public void setAvoidTblLoad(boolean avoidTblLoad) {
		this.avoidTblLoad = avoidTblLoad;
	}

}
