package com.quatevik.wedata.kittx.uds.log.bean;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogDataBean {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_com_quatevik_wedata_kittx_uds_log_bean_LogData_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_quatevik_wedata_kittx_uds_log_bean_LogData_fieldAccessorTable;

    static {
        // Serialized form of log_data.proto
        String[] descriptorData = {"\n\u000elog_data.proto\u0012$com.quatevik.wedata.kittx.uds.log.bean\"q\n\u0007LogData\u0012\u0012\n\noriginData\u0018\u0001 \u0003(\f\u0012\u000e\n\u0006appkey\u0018\u0002 \u0001(\t\u0012\u0012\n\ndataLength\u0018\u0003 \u0001(\t\u0012\u0011\n\tsignature\u0018\u0004 \u0001(\t\u0012\u000f\n\u0007version\u0018\u0005 \u0001(\t\u0012\n\n\u0002ts\u0018\u0006 \u0001(\tB\rB\u000bLogDataBean"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public final ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                LogDataBean.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        internal_static_com_quatevik_wedata_kittx_uds_log_bean_LogData_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_com_quatevik_wedata_kittx_uds_log_bean_LogData_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_com_quatevik_wedata_kittx_uds_log_bean_LogData_descriptor,
                new String[]{"OriginData", "Appkey", "DataLength", "Signature", "Version", "Ts"});
    }

    private LogDataBean() {}

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static final class LogData extends GeneratedMessage implements LogDataOrBuilder {
        private static final LogData defaultInstance;
        public static Parser<LogData> PARSER = new AbstractParser<LogData>() {
            public final LogDataBean.LogData parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new LogDataBean.LogData(input, extensionRegistry);
            }
        };
        public static final int ORIGINDATA_FIELD_NUMBER = 1;
        public static final int APPKEY_FIELD_NUMBER = 2;
        public static final int DATALENGTH_FIELD_NUMBER = 3;
        public static final int SIGNATURE_FIELD_NUMBER = 4;
        public static final int VERSION_FIELD_NUMBER = 5;
        public static final int TS_FIELD_NUMBER = 6;
        private static final long serialVersionUID = 0L;
        private final UnknownFieldSet unknownFields;
        private int bitField0_;
        private List<ByteString> originData_;
        private Object appkey_;
        private Object dataLength_;
        private Object signature_;
        private Object version_;
        private Object ts_;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        private LogData(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private LogData(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static LogDataBean.LogData getDefaultInstance() {
            return defaultInstance;
        }

        public final LogDataBean.LogData getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private LogData(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;

                while(true) {
                    while(!done) {
                        int tag = input.readTag();
                        switch(tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                if ((mutable_bitField0_ & 1) != 1) {
                                    this.originData_ = new ArrayList();
                                    mutable_bitField0_ |= 1;
                                }

                                this.originData_.add(input.readBytes());
                                break;
                            case 18:
                                ByteString bs = input.readBytes();
                                this.bitField0_ |= 1;
                                this.appkey_ = bs;
                                break;
                            case 26:
                                bs = input.readBytes();
                                this.bitField0_ |= 2;
                                this.dataLength_ = bs;
                                break;
                            case 34:
                                bs = input.readBytes();
                                this.bitField0_ |= 4;
                                this.signature_ = bs;
                                break;
                            case 42:
                                bs = input.readBytes();
                                this.bitField0_ |= 8;
                                this.version_ = bs;
                                break;
                            case 50:
                                bs = input.readBytes();
                                this.bitField0_ |= 16;
                                this.ts_ = bs;
                                break;
                            default:
                                if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                    break;
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 1) == 1) {
                    this.originData_ = Collections.unmodifiableList(this.originData_);
                }

                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LogDataBean.internal_static_com_quatevik_wedata_kittx_uds_log_bean_LogData_descriptor;
        }

        protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return LogDataBean.internal_static_com_quatevik_wedata_kittx_uds_log_bean_LogData_fieldAccessorTable.ensureFieldAccessorsInitialized(LogDataBean.LogData.class, LogDataBean.LogData.Builder.class);
        }

        public final Parser<LogDataBean.LogData> getParserForType() {
            return PARSER;
        }

        public final List<ByteString> getOriginDataList() {
            return this.originData_;
        }

        public final int getOriginDataCount() {
            return this.originData_.size();
        }

        public final ByteString getOriginData(int index) {
            return this.originData_.get(index);
        }

        public final boolean hasAppkey() {
            return (this.bitField0_ & 1) == 1;
        }

        public final String getAppkey() {
            Object ref = this.appkey_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.appkey_ = s;
                }

                return s;
            }
        }

        public final ByteString getAppkeyBytes() {
            Object ref = this.appkey_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.appkey_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public final boolean hasDataLength() {
            return (this.bitField0_ & 2) == 2;
        }

        public final String getDataLength() {
            Object ref = this.dataLength_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.dataLength_ = s;
                }

                return s;
            }
        }

        public final ByteString getDataLengthBytes() {
            Object ref = this.dataLength_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.dataLength_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public final boolean hasSignature() {
            return (this.bitField0_ & 4) == 4;
        }

        public final String getSignature() {
            Object ref = this.signature_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.signature_ = s;
                }

                return s;
            }
        }

        public final ByteString getSignatureBytes() {
            Object ref = this.signature_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.signature_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public final boolean hasVersion() {
            return (this.bitField0_ & 8) == 8;
        }

        public final String getVersion() {
            Object ref = this.version_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.version_ = s;
                }

                return s;
            }
        }

        public final ByteString getVersionBytes() {
            Object ref = this.version_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.version_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public final boolean hasTs() {
            return (this.bitField0_ & 16) == 16;
        }

        public final String getTs() {
            Object ref = this.ts_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.ts_ = s;
                }

                return s;
            }
        }

        public final ByteString getTsBytes() {
            Object ref = this.ts_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.ts_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        private void initFields() {
            this.originData_ = Collections.emptyList();
            this.appkey_ = "";
            this.dataLength_ = "";
            this.signature_ = "";
            this.version_ = "";
            this.ts_ = "";
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public final void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();

            for(int i = 0; i < this.originData_.size(); ++i) {
                output.writeBytes(1, this.originData_.get(i));
            }

            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(2, this.getAppkeyBytes());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(3, this.getDataLengthBytes());
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeBytes(4, this.getSignatureBytes());
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeBytes(5, this.getVersionBytes());
            }

            if ((this.bitField0_ & 16) == 16) {
                output.writeBytes(6, this.getTsBytes());
            }

            this.getUnknownFields().writeTo(output);
        }

        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                int dataSize = 0;

                int i;
                for(i = 0; i < this.originData_.size(); ++i) {
                    dataSize += CodedOutputStream.computeBytesSizeNoTag(this.originData_.get(i));
                }

                size += dataSize;
                size += 1 * this.getOriginDataList().size();
                i = size;
                if ((this.bitField0_ & 1) == 1) {
                    i = size + CodedOutputStream.computeBytesSize(2, this.getAppkeyBytes());
                }

                size = i;
                if ((this.bitField0_ & 2) == 2) {
                    size = i + CodedOutputStream.computeBytesSize(3, this.getDataLengthBytes());
                }

                i = size;
                if ((this.bitField0_ & 4) == 4) {
                    i = size + CodedOutputStream.computeBytesSize(4, this.getSignatureBytes());
                }

                size = i;
                if ((this.bitField0_ & 8) == 8) {
                    size = i + CodedOutputStream.computeBytesSize(5, this.getVersionBytes());
                }

                i = size;
                if ((this.bitField0_ & 16) == 16) {
                    i = size + CodedOutputStream.computeBytesSize(6, this.getTsBytes());
                }

                size = i + this.getUnknownFields().getSerializedSize();
                this.memoizedSerializedSize = size;
                return size;
            }
        }

        protected final Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static LogDataBean.LogData parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LogDataBean.LogData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LogDataBean.LogData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static LogDataBean.LogData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static LogDataBean.LogData parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static LogDataBean.LogData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static LogDataBean.LogData parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static LogDataBean.LogData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static LogDataBean.LogData parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static LogDataBean.LogData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static LogDataBean.LogData.Builder newBuilder() {
            return LogDataBean.LogData.Builder.create();
        }

        public final LogDataBean.LogData.Builder newBuilderForType() {
            return newBuilder();
        }

        public static LogDataBean.LogData.Builder newBuilder(LogDataBean.LogData prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public final LogDataBean.LogData.Builder toBuilder() {
            return newBuilder(this);
        }

        protected final LogDataBean.LogData.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new LogDataBean.LogData.Builder(parent);
        }

        static {
            defaultInstance = new LogDataBean.LogData(true);
            defaultInstance.initFields();
        }

        public static final class Builder extends GeneratedMessage.Builder<LogDataBean.LogData.Builder> implements LogDataOrBuilder {
            private int bitField0_;
            private List<ByteString> originData_;
            private Object appkey_;
            private Object dataLength_;
            private Object signature_;
            private Object version_;
            private Object ts_;

            public static final Descriptors.Descriptor getDescriptor() {
                return LogDataBean.internal_static_com_quatevik_wedata_kittx_uds_log_bean_LogData_descriptor;
            }

            protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return LogDataBean.internal_static_com_quatevik_wedata_kittx_uds_log_bean_LogData_fieldAccessorTable.ensureFieldAccessorsInitialized(LogDataBean.LogData.class, LogDataBean.LogData.Builder.class);
            }

            private Builder() {
                this.originData_ = Collections.emptyList();
                this.appkey_ = "";
                this.dataLength_ = "";
                this.signature_ = "";
                this.version_ = "";
                this.ts_ = "";
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.originData_ = Collections.emptyList();
                this.appkey_ = "";
                this.dataLength_ = "";
                this.signature_ = "";
                this.version_ = "";
                this.ts_ = "";
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = LogDataBean.LogData.alwaysUseFieldBuilders;
            }

            private static LogDataBean.LogData.Builder create() {
                return new LogDataBean.LogData.Builder();
            }

            public final LogDataBean.LogData.Builder clear() {
                super.clear();
                this.originData_ = Collections.emptyList();
                this.bitField0_ &= -2;
                this.appkey_ = "";
                this.bitField0_ &= -3;
                this.dataLength_ = "";
                this.bitField0_ &= -5;
                this.signature_ = "";
                this.bitField0_ &= -9;
                this.version_ = "";
                this.bitField0_ &= -17;
                this.ts_ = "";
                this.bitField0_ &= -33;
                return this;
            }

            public final LogDataBean.LogData.Builder clone() {
                return create().mergeFrom(this.buildPartial());
            }

            public final Descriptors.Descriptor getDescriptorForType() {
                return LogDataBean.internal_static_com_quatevik_wedata_kittx_uds_log_bean_LogData_descriptor;
            }

            public final LogDataBean.LogData getDefaultInstanceForType() {
                return LogDataBean.LogData.getDefaultInstance();
            }

            public final LogDataBean.LogData build() {
                LogDataBean.LogData result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public final LogDataBean.LogData buildPartial() {
                LogDataBean.LogData result = new LogDataBean.LogData(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((this.bitField0_ & 1) == 1) {
                    this.originData_ = Collections.unmodifiableList(this.originData_);
                    this.bitField0_ &= -2;
                }

                result.originData_ = this.originData_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 1;
                }

                result.appkey_ = this.appkey_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 2;
                }

                result.dataLength_ = this.dataLength_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 4;
                }

                result.signature_ = this.signature_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 8;
                }

                result.version_ = this.version_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 16;
                }

                result.ts_ = this.ts_;
                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public final LogDataBean.LogData.Builder mergeFrom(Message other) {
                if (other instanceof LogDataBean.LogData) {
                    return this.mergeFrom((LogDataBean.LogData)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public final LogDataBean.LogData.Builder mergeFrom(LogDataBean.LogData other) {
                if (other == LogDataBean.LogData.getDefaultInstance()) {
                    return this;
                } else {
                    if (!other.originData_.isEmpty()) {
                        if (this.originData_.isEmpty()) {
                            this.originData_ = other.originData_;
                            this.bitField0_ &= -2;
                        } else {
                            this.ensureOriginDataIsMutable();
                            this.originData_.addAll(other.originData_);
                        }

                        this.onChanged();
                    }

                    if (other.hasAppkey()) {
                        this.bitField0_ |= 2;
                        this.appkey_ = other.appkey_;
                        this.onChanged();
                    }

                    if (other.hasDataLength()) {
                        this.bitField0_ |= 4;
                        this.dataLength_ = other.dataLength_;
                        this.onChanged();
                    }

                    if (other.hasSignature()) {
                        this.bitField0_ |= 8;
                        this.signature_ = other.signature_;
                        this.onChanged();
                    }

                    if (other.hasVersion()) {
                        this.bitField0_ |= 16;
                        this.version_ = other.version_;
                        this.onChanged();
                    }

                    if (other.hasTs()) {
                        this.bitField0_ |= 32;
                        this.ts_ = other.ts_;
                        this.onChanged();
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public final LogDataBean.LogData.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                LogDataBean.LogData parsedMessage = null;

                try {
                    parsedMessage = LogDataBean.LogData.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LogDataBean.LogData)e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            private void ensureOriginDataIsMutable() {
                if ((this.bitField0_ & 1) != 1) {
                    this.originData_ = new ArrayList(this.originData_);
                    this.bitField0_ |= 1;
                }

            }

            public final List<ByteString> getOriginDataList() {
                return Collections.unmodifiableList(this.originData_);
            }

            public final int getOriginDataCount() {
                return this.originData_.size();
            }

            public final ByteString getOriginData(int index) {
                return this.originData_.get(index);
            }

            public final LogDataBean.LogData.Builder setOriginData(int index, ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureOriginDataIsMutable();
                    this.originData_.set(index, value);
                    this.onChanged();
                    return this;
                }
            }

            public final LogDataBean.LogData.Builder addOriginData(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.ensureOriginDataIsMutable();
                    this.originData_.add(value);
                    this.onChanged();
                    return this;
                }
            }

            public final LogDataBean.LogData.Builder addAllOriginData(Iterable<? extends ByteString> values) {
                this.ensureOriginDataIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.originData_);
                this.onChanged();
                return this;
            }

            public final LogDataBean.LogData.Builder clearOriginData() {
                this.originData_ = Collections.emptyList();
                this.bitField0_ &= -2;
                this.onChanged();
                return this;
            }

            public final boolean hasAppkey() {
                return (this.bitField0_ & 2) == 2;
            }

            public final String getAppkey() {
                Object ref = this.appkey_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.appkey_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public final ByteString getAppkeyBytes() {
                Object ref = this.appkey_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.appkey_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public final LogDataBean.LogData.Builder setAppkey(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.appkey_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public final LogDataBean.LogData.Builder clearAppkey() {
                this.bitField0_ &= -3;
                this.appkey_ = LogDataBean.LogData.getDefaultInstance().getAppkey();
                this.onChanged();
                return this;
            }

            public final LogDataBean.LogData.Builder setAppkeyBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.appkey_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public final boolean hasDataLength() {
                return (this.bitField0_ & 4) == 4;
            }

            public final String getDataLength() {
                Object ref = this.dataLength_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.dataLength_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public final ByteString getDataLengthBytes() {
                Object ref = this.dataLength_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.dataLength_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public final LogDataBean.LogData.Builder setDataLength(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.dataLength_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public final LogDataBean.LogData.Builder clearDataLength() {
                this.bitField0_ &= -5;
                this.dataLength_ = LogDataBean.LogData.getDefaultInstance().getDataLength();
                this.onChanged();
                return this;
            }

            public final LogDataBean.LogData.Builder setDataLengthBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.dataLength_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public final boolean hasSignature() {
                return (this.bitField0_ & 8) == 8;
            }

            public final String getSignature() {
                Object ref = this.signature_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.signature_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public final ByteString getSignatureBytes() {
                Object ref = this.signature_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.signature_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public final LogDataBean.LogData.Builder setSignature(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.signature_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public final LogDataBean.LogData.Builder clearSignature() {
                this.bitField0_ &= -9;
                this.signature_ = LogDataBean.LogData.getDefaultInstance().getSignature();
                this.onChanged();
                return this;
            }

            public final LogDataBean.LogData.Builder setSignatureBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.signature_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public final boolean hasVersion() {
                return (this.bitField0_ & 16) == 16;
            }

            public final String getVersion() {
                Object ref = this.version_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.version_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public final ByteString getVersionBytes() {
                Object ref = this.version_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.version_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public final LogDataBean.LogData.Builder setVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.version_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public final LogDataBean.LogData.Builder clearVersion() {
                this.bitField0_ &= -17;
                this.version_ = LogDataBean.LogData.getDefaultInstance().getVersion();
                this.onChanged();
                return this;
            }

            public final LogDataBean.LogData.Builder setVersionBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.version_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public final boolean hasTs() {
                return (this.bitField0_ & 32) == 32;
            }

            public final String getTs() {
                Object ref = this.ts_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.ts_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public final ByteString getTsBytes() {
                Object ref = this.ts_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.ts_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public final LogDataBean.LogData.Builder setTs(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 32;
                    this.ts_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public final LogDataBean.LogData.Builder clearTs() {
                this.bitField0_ &= -33;
                this.ts_ = LogDataBean.LogData.getDefaultInstance().getTs();
                this.onChanged();
                return this;
            }

            public final LogDataBean.LogData.Builder setTsBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 32;
                    this.ts_ = value;
                    this.onChanged();
                    return this;
                }
            }
        }
    }

    public interface LogDataOrBuilder extends MessageOrBuilder {
        List<ByteString> getOriginDataList();

        int getOriginDataCount();

        ByteString getOriginData(int index);

        boolean hasAppkey();

        String getAppkey();

        ByteString getAppkeyBytes();

        boolean hasDataLength();

        String getDataLength();

        ByteString getDataLengthBytes();

        boolean hasSignature();

        String getSignature();

        ByteString getSignatureBytes();

        boolean hasVersion();

        String getVersion();

        ByteString getVersionBytes();

        boolean hasTs();

        String getTs();

        ByteString getTsBytes();
    }
}
