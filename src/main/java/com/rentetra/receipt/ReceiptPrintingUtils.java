/*
 * Builds the Variables set that a receipt pattern is rendered against, from a payment, a currency
 * and its arguments. Payment fields are registered as NamedVariable objects, often under several
 * alias names. Their text is computed each time the pattern engine appends them, not when they are
 * registered. Arguments become plain name/value variables and also rows of TxArg lists, which a
 * pattern walks through ListSupport's index and current row. Dates, times and sums go through
 * shared formatters, and a missing date prints as nothing.
 */
package com.rentetra.receipt;

import com.rentetra.database.model.DbCurrency;
import com.rentetra.database.model.DbPayment;
import com.rentetra.support.MiscUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ug.payway.pattern.IBuffer;
import ug.payway.pattern.IList;
import ug.payway.pattern.IResolver;
import ug.payway.pattern.NamedVariable;
import ug.payway.pattern.SimpleVariable;
import ug.payway.pattern.Variables;

public class ReceiptPrintingUtils {
    /**
     * Passed after the abonent number, terminal name and terminal location in the
     * MiscUtils.firstNotNull calls below.
     */
    private static final String Empty = "N/A";

    /**
     * Day-month-year joined by dashes, a 24-hour clock, and both joined by a space; all appenders
     * below share these formatters.
     */
    private static final DateFormat Date = new SimpleDateFormat("dd-MM-yyyy");
    private static final DateFormat Time = new SimpleDateFormat("HH:mm:ss");
    private static final DateFormat DateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * At most two decimals, no trailing zeros and no grouping: 1500.0 prints "1500", 12.5 prints
     * "12.5", and 3.456 prints "3.46".
     */
    private static final NumberFormat Sum = new DecimalFormat("0.##");

    //-- Formatting

    private interface IAppender {
        public void append(IBuffer buffer);
    }

    /**
     * Formats the moment of the call, which is when the variable is appended, so the Current*
     * variables show render time.
     */
    private static void appendFormat(DateFormat formatter, IBuffer buffer) {
        appendFormat(new Date(), formatter, buffer);
    }

    /**
     * A null date appends nothing, so for a payment with no finish time the Confirmed* variables
     * print as empty text.
     */
    private static void appendFormat(Date date, DateFormat formatter, IBuffer buffer) {
        if (date != null) {
            buffer.append(formatter.format(date));
        }
    }

    /**
     * Registers one NamedVariable per alias. All aliases delegate to the same appender, so they
     * print identical text and read the payment again on every append.
     */
    private static void add(Variables variables, final IAppender appender, String... names) {
        for (String name : names) {
            variables.add(new NamedVariable(name) {
                @Override
                public void append(IBuffer buffer) {
                    appender.append(buffer);
                }
            });
        }
    }

    /**
     * Adds the payment field variables, then one plain variable per argument, then the three TxArg
     * lists. A null arguments or txParams list is treated as empty. txParams are matched to
     * arguments by name to add labeled rows.
     */
    public static <A extends IArgument, P extends ILabeled & INamed> void addPaymentVariables(
            Variables variables, final DbCurrency defaultCurrency, final DbPayment payment, List<A> arguments, List<P> txParams) {
        // Main
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                // The profile-to-operator chain is followed only when the variable is appended, so
                // a missing profile or operator fails at render time, not here.
                buffer.append(payment.getPaymentProfile().getOperator().getName());
            }
        }, "OperatorName", "Transaction.Operator.Name");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                buffer.append(payment.getPaymentProfile().getOperator().getTin());
            }
        }, "OperatorTin", "Transaction.Operator.Tin");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                buffer.append(payment.getPaymentProfile().getOperator().getAddress());
            }
        }, "OperatorAddress", "Transaction.Operator.Address");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                buffer.append(payment.getNote());
            }
        }, "TxNotes", "Transaction.Notes");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                buffer.append(payment.getPaymentProfile().getOperator().getReceiptNotes());
            }
        }, "OperatorReceiptNotes", "Transaction.Operator.ReceiptNotes");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                // The abonent number comes first and Empty second as candidates for
                // MiscUtils.firstNotNull.
                buffer.append((Object) MiscUtils.firstNotNull(new String[]{payment.getAbonentNumber(), Empty}));
            }
        }, "Customer", "Transaction.Abonent");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                // TxId has only one name, with no Transaction.* alias.
                buffer.append(payment.getId());
            }
        }, "TxId");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                // The three Created* variables all read the payment start time, in full, date-only
                // and time-only formats.
                appendFormat(payment.getPaymentStartTime(), DateTime, buffer);
            }
        }, "CreatedDateTime", "Transaction.Payment.Committed");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                appendFormat(payment.getPaymentStartTime(), Date, buffer);
            }
        }, "CreatedDate");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                appendFormat(payment.getPaymentStartTime(), Time, buffer);
            }
        }, "CreatedTime");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                // The Confirmed* variables read the finish time instead of the start time.
                appendFormat(payment.getPaymentFinishTime(), DateTime, buffer);
            }
        }, "ConfirmedDateTime");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                appendFormat(payment.getPaymentFinishTime(), Date, buffer);
            }
        }, "ConfirmedDate");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                appendFormat(payment.getPaymentFinishTime(), Time, buffer);
            }
        }, "ConfirmedTime");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                // TotalSum and its aliases print getTotalSum. AcceptedSum and its aliases print
                // getPaymentSum, so Transaction.TotalSum shows the payment sum rather than
                // getTotalSum.
                buffer.append(Sum.format(payment.getTotalSum()));
            }
        }, "TotalSum", "Transaction.TransferSum", "Transaction.Payment.TransferSum");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                buffer.append(Sum.format(payment.getPaymentSum()));
            }
        }, "AcceptedSum", "Transaction.Payment.TotalSum", "Transaction.TotalSum");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                // Commission is formatted with the same two-decimal pattern as the other sums.
                buffer.append(Sum.format(payment.getCommissionSum()));
            }
        }, "CommissionSum", "Transaction.CommSum", "Transaction.Payment.CommissionSum");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                buffer.append(payment.getReceiptNumber());
            }
        }, "VoucherNum", "Transaction.Payment.Voucher");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                buffer.append((Object) MiscUtils.firstNotNull(new String[]{payment.getSession().getTerminalName(), Empty}));
            }
        }, "TerminalName");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                buffer.append((Object) MiscUtils.firstNotNull(new String[]{payment.getSession().getTerminalLocation(), Empty}));
            }
        }, "Location", "TerminalLocation");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                buffer.append(payment.getSession().getId());
            }
        }, "SessionId");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                // Prints the ISO code of the passed default currency, not a currency read from the
                // payment; it is dereferenced only when this variable is appended.
                buffer.append(defaultCurrency.getIso());
            }
        }, "Currency");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                appendFormat(DateTime, buffer);
            }
        }, "CurrentDateTime");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                appendFormat(Date, buffer);
            }
        }, "CurrentDate");
        add(variables, new IAppender() {
            @Override
            public void append(IBuffer buffer) {
                appendFormat(Time, buffer);
            }
        }, "CurrentTime");
        add(variables, new IAppender() {
            // Owner is registered but appends nothing, so a pattern that references it resolves to
            // empty text.
            @Override
            public void append(IBuffer buffer) {}
        }, "Owner");

        // TxArgs
        if (arguments != null) {
            // Each argument is also exposed directly as a variable named after it, holding its
            // value.
            for (IArgument argument : arguments) {
                variables.add(new SimpleVariable(argument.getName(), argument.getValue()));
            }
        }

        // Index labeled params by name; with duplicate names the later one wins. The cast to
        // INamed always succeeds because P is bound to both interfaces.
        Map<String, ILabeled> params = new HashMap<String, ILabeled>();
        if (txParams != null) {
            for (ILabeled txParam : txParams) {
                params.put(((INamed) txParam).getName(), txParam);
            }
        }
        List<TxArg> txArgs = new ArrayList<TxArg>();
        // Each argument yields an unprintable row with its raw name. When a param has the same
        // name, a printable row with the param's label follows it. For argument amount=5000 and a
        // param amount labeled Amount, the rows are (false, amount, 5000) then (true, Amount,
        // 5000).
        if (arguments != null) {
            for (IArgument argument : arguments) {
                ILabeled txParam = params.get(argument.getName());
                txArgs.add(new TxArg(false, argument.getName(), argument.getValue()));
                if (txParam != null) {
                    txArgs.add(new TxArg(true, txParam.getLabel(), argument.getValue()));
                }
            }
        }
        // All three lists wrap the same rows list but keep separate cursors, because each
        // TxArgsList has its own index.
        variables.add(new TxArgsList("TxArgs", txArgs)); // Default tx params
        variables.add(new TxArgsList("ReplyArgs", txArgs)); // Default reply
        variables.add(new TxArgsList("VisibleArgs", txArgs)); // Default visible
    }

    /**
     * Cursor over rows for the pattern engine. index starts at -1, and getCurrentRow returns null
     * until setIndex moves it into 0..size-1, and again once it moves past the end.
     */
    private static class ListSupport<T extends IResolver> implements IList {
        String name;
        List<T> rows;

        int index = -1;

        protected ListSupport(String name, List<T> rows) {
            this.name = name;
            this.rows = rows;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public IResolver getCurrentRow() {
            if (index >= 0 && index < rows.size()) {
                return rows.get(index);
            } else {
                return null;
            }
        }
    }

    /**
     * Named list of TxArg rows; it adds nothing to ListSupport beyond fixing the row type.
     */
    private static class TxArgsList extends ListSupport<TxArg> {
        private TxArgsList(String name, List<TxArg> rows) {
            super(name, rows);
        }
    }

    /**
     * Row resolver holding two strings: Label is another name for Name, and Description is another
     * name for Value. It exposes no nested lists.
     */
    private static class Arg implements IResolver {
        private String name;
        private String value;

        private Arg(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public boolean hasVariable(String name) {
            return
                    name.equals("Name") ||
                            name.equals("Value") ||
                            name.equals("Label") ||
                            name.equals("Description")
                    ;
        }

        @Override
        public void resolveVariable(String variable, IBuffer buffer) {
            // An unknown variable name appends nothing instead of failing.
            if (variable.equals("Name") || variable.equals("Label")) {
                buffer.append(name);
            } else if (variable.equals("Value") || variable.equals("Description")) {
                buffer.append(value);
            }
        }

        @Override
        public boolean hasList(String name) {
            return false;
        }

        @Override
        public IList resolveList(String name) {
            return null;
        }
    }

    /**
     * Adds a Printable flag to Arg's names; it is true only for rows built from a matched, labeled
     * param.
     */
    private static class TxArg extends Arg {
        private boolean printable;

        private TxArg(boolean printable, String name, String value) {
            super(name, value);
            this.printable = printable;
        }

        @Override
        public boolean hasVariable(String name) {
            return name.equals("Printable") || super.hasVariable(name);
        }

        @Override
        public void resolveVariable(String variable, IBuffer buffer) {
            if (variable.equals("Printable")) {
                // The boolean itself is appended; its printed form is decided by the buffer.
                buffer.append(printable);
            } else {
                super.resolveVariable(variable, buffer);
            }
        }
    }
}
