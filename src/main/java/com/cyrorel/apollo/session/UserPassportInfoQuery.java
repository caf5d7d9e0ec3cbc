/*
 * Builds and reads one GraphQL query that fetches two root fields in a single request. One is
 * passportQuery, filtered by the optional aid and account variables; the other is
 * bindMobileSwitch, which takes no arguments. The constructor wraps the two Input values in
 * Variables, which put only the defined inputs into the request; the client sends queryDocument,
 * operationId and the variables through composeRequestBody. A reply goes through parse into
 * SimpleOperationResponseParser and Data.Mapper. Data.Mapper hands each root object to its own
 * nested mapper: PassportQuery.Mapper goes on to read Data1, and BindMobileSwitch.Mapper goes on
 * to read Data2. Each class's $responseFields array fixes the field order for both its Mapper and
 * its marshaller, so the arrays and the document text change together.
 */
package com.cyrorel.apollo.session;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * The GraphQL query userPassportInfo: an account's passport (aid, bound mobile and e-mail and
 * whether each is verified, "1") looked up by aid or by account name, and whether binding a
 * mobile number is switched on.
 */
public final class UserPassportInfoQuery implements Query<UserPassportInfoQuery.Data, UserPassportInfoQuery.Data, UserPassportInfoQuery.Variables> {
    /**
     * Both variables are nullable Strings (no !), which is why they arrive as Input and may be
     * left out of the request. Every field named here must appear under the same name in one of
     * the $responseFields arrays.
     */
    public static final String OPERATION_DEFINITION = "query userPassportInfo($aid: String, $account: String) {\n"
            + "  passportQuery(aid: $aid, account: $account) {\n"
            + "    __typename\n"
            + "    code\n"
            + "    message\n"
            + "    data {\n"
            + "      __typename\n"
            + "      aid\n"
            + "      mobile\n"
            + "      mobileAuth\n"
            + "      email\n"
            + "      emailAuth\n"
            + "    }\n"
            + "  }\n"
            + "  bindMobileSwitch {\n"
            + "    __typename\n"
            + "    data {\n"
            + "      __typename\n"
            + "      open\n"
            + "    }\n"
            + "  }\n"
            + "}";

    public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

    /**
     * Returned by operationId(). Depending on composeRequestBody's flags, it can be sent alongside
     * the document or instead of it, so it must stay paired with this exact text.
     */
    public static final String OPERATION_ID = "5c06528edf1f97cc13e4f8869baa61b33b1a2bca22e501a501f3ca63f8904ef7";

    /**
     * Must equal the operation name userPassportInfo in the document, because name() supplies the
     * operation name for the request.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "userPassportInfo";
        }
    };

    /**
     * Fixed at construction, so the query always asks with the same aid and account inputs.
     */
    private final UserPassportInfoQuery.Variables variables;

    /**
     * Both Input wrappers must be non-null or checkNotNull throws; to leave a variable out, pass
     * Input.absent(). When neither input is defined, the query is still built, but its variables
     * object is empty.
     */
    public UserPassportInfoQuery(@Nonnull Input<String> aid, @Nonnull Input<String> account) {
        Utils.checkNotNull(aid, "aid == null");
        Utils.checkNotNull(account, "account == null");
        variables = new UserPassportInfoQuery.Variables(aid, account);
    }

    @Override
    public String operationId() {
        return OPERATION_ID;
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public UserPassportInfoQuery.Variables variables() {
        return variables;
    }

    /**
     * Each call returns a new mapper. It owns one PassportQuery.Mapper and one
     * BindMobileSwitch.Mapper, and those in turn own a Data1 and a Data2 mapper.
     */
    @Override
    public ResponseFieldMapper<UserPassportInfoQuery.Data> responseFieldMapper() {
        return new UserPassportInfoQuery.Data.Mapper();
    }

    /**
     * Data is both the operation's data type and its wrapped type, so wrapping hands back the same
     * object.
     */
    @Override
    public Data wrapData(Data data) {
        return data;
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * All parse overloads funnel into the BufferedSource form that takes adapters. The default
     * adapters cover this reply because it holds only String and Boolean fields.
     */
    @Override
    public Response<Data> parse(BufferedSource source) throws IOException {
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
    }

    @Override
    public Response<Data> parse(ByteString byteString) throws IOException {
        return parse(byteString, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<Data> parse(ByteString byteString, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        // The ByteString is written into a new okio Buffer so it can be read as a BufferedSource.
        return parse(new Buffer().write(byteString), scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody() {
        // The defaults turn off automatic persisted queries (false) and include the full document
        // text (true).
        return composeRequestBody(false, true, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
        return composeRequestBody(false, true, scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument, ScalarTypeAdapters scalarTypeAdapters) {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
    }

    public static class Data implements Operation.Data {
        /**
         * Declares two nullable root fields. passportQuery passes aid and account as variable
         * references, so the server gets whichever ones Variables defined. bindMobileSwitch takes
         * no arguments, hence the null argument map.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("passportQuery", "passportQuery", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("aid", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "aid").build())
                                .put("account", new UnmodifiableMapBuilder<String, Object>(2).put("kind", "Variable").put("variableName", "account").build()).build(), true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forObject("bindMobileSwitch", "bindMobileSwitch", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        /**
         * Either root object may be null on its own. For example, a reply whose passportQuery is
         * null can still carry bindMobileSwitch.
         */
        @Nullable final PassportQuery passportQuery;
        @Nullable final BindMobileSwitch bindMobileSwitch;

        public Data(@Nullable PassportQuery passportQuery, @Nullable BindMobileSwitch bindMobileSwitch) {
            this.passportQuery = passportQuery;
            this.bindMobileSwitch = bindMobileSwitch;
        }

        @Nullable
        public PassportQuery passportQuery() {
            return this.passportQuery;
        }

        @Nullable
        public BindMobileSwitch bindMobileSwitch() {
            return this.bindMobileSwitch;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Root fields are written in $responseFields order. A missing object is passed
                    // to the writer as a null marshaller.
                    writer.writeObject($responseFields[0], passportQuery != null ? passportQuery.marshaller() : null);
                    writer.writeObject($responseFields[1], bindMobileSwitch != null ? bindMobileSwitch.marshaller() : null);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<Data> {
            /**
             * These nested mappers are created once per Data.Mapper and reused on every map call.
             */
            final PassportQuery.Mapper passportQueryFieldMapper = new PassportQuery.Mapper();
            final BindMobileSwitch.Mapper bindMobileSwitchFieldMapper = new BindMobileSwitch.Mapper();

            @Override
            public Data map(ResponseReader reader) {
                // passportQuery is read before bindMobileSwitch, following the array order.
                // readObject yields null, without calling the reader, when the field's value is
                // null.
                final PassportQuery passportQuery = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<PassportQuery>() {
                    @Override
                    public PassportQuery read(ResponseReader reader) {
                        return passportQueryFieldMapper.map(reader);
                    }
                });
                final BindMobileSwitch bindMobileSwitch = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<BindMobileSwitch>() {
                    @Override
                    public BindMobileSwitch read(ResponseReader reader) {
                        return bindMobileSwitchFieldMapper.map(reader);
                    }
                });
                return new Data(passportQuery, bindMobileSwitch);
            }
        }
    }

    /**
     * Wrapper for the passportQuery result. It holds a code and message about the lookup plus the
     * account details in data, and any of these may be null.
     */
    public static class PassportQuery {
        /**
         * The marshaller and the Mapper both use indices 0 to 3. Only __typename is required
         * (false), and data is an object that Data1.Mapper reads.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("code", "code", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("message", "message", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forObject("data", "data", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull final String __typename;
        @Nullable final String code;
        @Nullable final String message;
        @Nullable final Data1 data;

        public PassportQuery(@Nonnull String __typename, @Nullable String code, @Nullable String message, @Nullable Data1 data) {
            // A missing __typename throws here. The other three fields may be null, so callers
            // must check data() before reading account details.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.code = code;
            this.message = message;
            this.data = data;
        }

        @Nullable
        public String code() {
            return this.code;
        }

        @Nullable
        public String message() {
            return this.message;
        }

        @Nullable
        public Data1 data() {
            return this.data;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], code);
                    writer.writeString($responseFields[2], message);
                    // A null data is written as a null marshaller, so code and message are still
                    // written.
                    writer.writeObject($responseFields[3], data != null ? data.marshaller() : null);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<PassportQuery> {
            final Data1.Mapper dataFieldMapper = new Data1.Mapper();

            @Override
            public PassportQuery map(ResponseReader reader) {
                final String __typename = reader.readString($responseFields[0]);
                final String code = reader.readString($responseFields[1]);
                final String message = reader.readString($responseFields[2]);
                // data is read last, at index 3, after code and message. A null data leaves no
                // account details but keeps code and message.
                final Data1 data = reader.readObject($responseFields[3], new ResponseReader.ObjectReader<Data1>() {
                            @Override
                            public Data1 read(ResponseReader reader) {
                                return dataFieldMapper.map(reader);
                            }
                        });
                return new PassportQuery(__typename, code, message, data);
            }
        }
    }

    /**
     * The account details inside passportQuery.data. Every field except __typename is a nullable
     * String, including mobileAuth and emailAuth, so their values are passed through without any
     * check here.
     */
    public static class Data1 {
        /**
         * The marshaller and the Mapper share this order, from index 0 (__typename) to index 5
         * (emailAuth).
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("aid", "aid", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("mobile", "mobile", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("mobileAuth", "mobileAuth", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("email", "email", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("emailAuth", "emailAuth", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull final String __typename;
        @Nullable final String aid;
        @Nullable final String mobile;
        @Nullable final String mobileAuth;
        @Nullable final String email;
        @Nullable final String emailAuth;

        public Data1(@Nonnull String __typename, @Nullable String aid, @Nullable String mobile, @Nullable String mobileAuth, @Nullable String email, @Nullable String emailAuth) {
            // Only __typename is enforced. The rest are stored as received, nulls included.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.aid = aid;
            this.mobile = mobile;
            this.mobileAuth = mobileAuth;
            this.email = email;
            this.emailAuth = emailAuth;
        }

        @Nullable
        public String aid() {
            return this.aid;
        }

        @Nullable
        public String mobile() {
            return this.mobile;
        }

        @Nullable
        public String mobileAuth() {
            return this.mobileAuth;
        }

        @Nullable
        public String email() {
            return this.email;
        }

        @Nullable
        public String emailAuth() {
            return this.emailAuth;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Fields are written in the same index order the Mapper reads them, so a
                    // written object reads back into equal values.
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], aid);
                    writer.writeString($responseFields[2], mobile);
                    writer.writeString($responseFields[3], mobileAuth);
                    writer.writeString($responseFields[4], email);
                    writer.writeString($responseFields[5], emailAuth);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<Data1> {
            @Override
            public Data1 map(ResponseReader reader) {
                // Each String is read by its index, and any nullable field with no value becomes
                // null. For example, a reply holding only aid and mobile gives null mobileAuth,
                // email and emailAuth.
                final String __typename = reader.readString($responseFields[0]);
                final String aid = reader.readString($responseFields[1]);
                final String mobile = reader.readString($responseFields[2]);
                final String mobileAuth = reader.readString($responseFields[3]);
                final String email = reader.readString($responseFields[4]);
                final String emailAuth = reader.readString($responseFields[5]);
                return new Data1(__typename, aid, mobile, mobileAuth, email, emailAuth);
            }
        }
    }

    /**
     * The bindMobileSwitch result: a __typename plus an optional data object that holds the open
     * flag.
     */
    public static class BindMobileSwitch {
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forObject("data", "data", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull final String __typename;
        @Nullable final Data2 data;

        public BindMobileSwitch(@Nonnull String __typename, @Nullable Data2 data) {
            // A missing __typename throws. A null data is kept, so callers must check data()
            // before calling open().
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.data = data;
        }

        @Nullable
        public Data2 data() {
            return this.data;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], __typename);
                    // A null data is passed on as a null marshaller, after __typename.
                    writer.writeObject($responseFields[1], data != null ? data.marshaller() : null);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<BindMobileSwitch> {
            final Data2.Mapper dataFieldMapper = new Data2.Mapper();

            @Override
            public BindMobileSwitch map(ResponseReader reader) {
                final String __typename = reader.readString($responseFields[0]);
                // data is read at index 1 through the reused Data2 mapper. It yields null when the
                // reply's data is null.
                final Data2 data = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Data2>() {
                            @Override
                            public Data2 read(ResponseReader reader) {
                                return dataFieldMapper.map(reader);
                            }
                        });
                return new BindMobileSwitch(__typename, data);
            }
        }
    }

    /**
     * Holds the open flag as a primitive boolean, so once the object is built the flag is always
     * true or false.
     */
    public static class Data2 {
        /**
         * open is declared non-optional (false), matching the document, yet the Mapper below still
         * guards against a null read.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forBoolean("open", "open", null, false, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull final String __typename;
        final boolean open;

        public Data2(@Nonnull String __typename, boolean open) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.open = open;
        }

        public boolean open() {
            return this.open;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], __typename);
                    writer.writeBoolean($responseFields[1], open);
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<Data2> {
            @Override
            public Data2 map(ResponseReader reader) {
                final String __typename = reader.readString($responseFields[0]);
                final Boolean open = reader.readBoolean($responseFields[1]);
                // A null open from the reader becomes false. For example, a reply with no open
                // value gives Data2(typename, false), so a false open() may also mean the value
                // was absent.
                return new Data2(__typename, open == null ? false : open);
            }
        }
    }

    /**
     * Holds the two optional inputs and decides which of them reach the request.
     */
    public static final class Variables extends Operation.Variables {
        private final Input<String> aid;
        private final Input<String> account;
        /**
         * Marked transient, so it is left out of Java serialization. Insertion order puts aid
         * before account when both are present.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(Input<String> aid, Input<String> account) {
            this.aid = aid;
            this.account = account;
            // Only defined inputs get a key. Input.absent() leaves the key out, while a defined
            // Input holding null adds the key with a null value. With aid defined as "123" and
            // account absent, the map is {aid=123}.
            if (aid.defined) {
                this.valueMap.put("aid", aid.value);
            }
            if (account.defined) {
                this.valueMap.put("account", account.value);
            }
        }

        public Map<String, Object> valueMap() {
            // Callers get a read-only view. The backing map is filled once, in the constructor.
            return Collections.unmodifiableMap(valueMap);
        }

        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Uses the same defined checks as the constructor, so the written variables
                    // match valueMap. An absent input is not written at all, while a defined null
                    // is written as null; GraphQL treats an explicit null differently from an
                    // omitted variable.
                    if (aid.defined) {
                        writer.writeString("aid", aid.value);
                    }
                    if (account.defined) {
                        writer.writeString("account", account.value);
                    }
                }
            };
        }
    }
}
